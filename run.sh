#!/usr/bin/env bash
# Starts the program in the project root: ./run.sh -1 | 0 | 1 (build first with mvn -B package).
cd "$(dirname "$0")" || exit 1
mkdir -p test/process_1_producer/purePattern1 test/process_1_producer/purePattern2 test/process_1_producer/realMeaning
exec java -cp target/classes Main "$@"
