#!/bin/sh
# The start: runs the stand-in server from stubs/ and the app under Robolectric, pointed at it
# (the API through api.base.url, the media hosts through the JVM's http.proxyHost/http.proxyPort).
set -e
cd "$(dirname "$0")"
port=${PORT:-18765}
mkdir -p target
java stubs/server/StandInServer.java "$port" > target/server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
sleep 3
mvn -B -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Dapi.base.url="http://127.0.0.1:$port/Apps/Slideshow/api/v1/" \
    -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port"
