#!/usr/bin/env bash
# The start command: builds, then runs the app under Robolectric from its launcher (SplashActivity)
# against the server stand-in, with the device stand-in reading typed commands on standard input
# (show, tap ID|TEXT, type ID TEXT, menu ID, back, result ok [URI]|cancel, push JSON, shot FILE.png,
# restart [server], facebook USERID, quit).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test \
  -Dmdep.outputFile=target/test.classpath >&2 </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:$(cat target/test.classpath)" \
  org.junit.runner.JUnitCore stubdevice.Start
