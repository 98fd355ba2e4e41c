#!/usr/bin/env bash
# Builds the mod and the host stand-ins, then starts the host (stubs/.../host/Host.java) with the
# mod on its classpath: one singleplayer world that reads typed lines from standard input. The
# working directory is the game directory (config/ goes under it).
set -euo pipefail
root="$(cd "$(dirname "$0")" && pwd)"
export JAVA_HOME="${JAVA_HOME_21:-$(ls -d /usr/lib/jvm/temurin-* | sort -V | tail -n 1)}"
mvn -q -B -f "$root/pom.xml" -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=compile >&2
exec "$JAVA_HOME/bin/java" -cp "$root/mod/target/classes:$(cat "$root/mod/target/classpath.txt")" host.Host
