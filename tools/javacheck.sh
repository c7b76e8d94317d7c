#!/usr/bin/env bash
# Development aid: javac on some .java files of src/main/java before kotlinc passes (javac only runs
# after it in the build). Run a build once first (it fills target/). Errors that name Kotlin classes
# are expected here.   tools/javacheck.sh src/main/java/app/ui/Foo.java ...
set -euo pipefail
cd "$(dirname "$0")/.."
[ -s target/cp.txt ] || mvn -q -B -o dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
out=$(mktemp -d)
javac -nowarn -Xmaxerrs 100000 -proc:none -implicit:none -d "$out" \
  -cp "target/classes:$(cat target/cp.txt)" -sourcepath "src/main/java:target/generated-sources/aapt" "$@" 2>&1 | grep -v '^Note:' || true
rm -rf "$out"
