#!/bin/sh
# Records the ECG for a number of seconds into a CSV file: ./exec_ecg2csv.sh <csv-path> <time-in-seconds>
exec java -jar "$(dirname "$0")/target/tools.jar" EcgToCSVTest "$@"
