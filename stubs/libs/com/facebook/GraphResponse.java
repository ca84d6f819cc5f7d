package com.facebook;

/**
 * Stand-in for the Facebook SDK 4.x GraphResponse (handed to callbacks beside the JSON object).
 */
public class GraphResponse {
}
