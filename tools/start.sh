#!/usr/bin/env bash
# The start command: builds, then runs the app under Robolectric from its launcher (SplashActivity)
# against the server stand-in, with the device stand-in reading typed commands on standard input
# (show, tap ID|TEXT, type ID TEXT, menu ID, back, result ok [URI]|cancel, push JSON, shot FILE.png,
# quit).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test \
  -Dmdep.outputFile=target/test.classpath </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/test.classpath)" \
  org.junit.runner.JUnitCore stubdevice.Start
