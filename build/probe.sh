#!/usr/bin/env bash
# usage: build/probe.sh [worktree dir]  -- compiles the WHOLE tree (left-out list ignored) and writes the Kotlin
# errors to <worktree>/target/probe-errors.txt (one per line: path:line:col message, paths relative to src/main/java).
# At most 3 probes run at once on this machine (memory); this waits for a free slot.
wt=${1:-$PWD}; cd "$wt"
for i in $(seq 1 600); do
  for s in 1 2 3; do
    exec {fd}>/tmp/probe-slot-$s.lock
    if flock -n $fd; then
      SOURCES_ALL=1 MAVEN_OPTS="-Xmx6g -Xss8m" mvn -o -B -ntp compile > target/probe.log 2>&1
      rc=$?
      grep -aE '^\[ERROR\] file://' target/probe.log | sed -E 's#^\[ERROR\] file://[^ ]*/target/src/##' > target/probe-errors.txt
      n=$(wc -l < target/probe-errors.txt)
      echo "probe exit $rc; $n Kotlin errors in target/probe-errors.txt"
      if [ "$n" = 0 ] && [ $rc != 0 ]; then grep -aE '^\[ERROR\]' target/probe.log | head -60; fi
      exit 0
    fi
    exec {fd}>&-
  done
  sleep 5
done
