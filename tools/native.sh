#!/bin/bash
# Builds the stand-in of the app's native stitcher library (stubs/native) into target/native for the tests and the start.
set -e
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p target/native
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" stubs/native/stitcher.c -o target/native/libstitcher.so
