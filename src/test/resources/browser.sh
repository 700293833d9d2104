#!/bin/sh
# The tests' browser command: writes the URL it is given to the file named in BROWSER_LOG.
echo "$1" > "$BROWSER_LOG"
