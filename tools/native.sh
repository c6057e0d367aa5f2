#!/bin/bash
# Builds the stand-ins of the native libraries the app loads (stubs/native: its stitcher, the mobile stitch SDK's
# montage_algo) into target/native for the tests and the start.
set -e
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p target/native
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" stubs/native/stitcher.c -o target/native/libstitcher.so
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" stubs/native/montage_algo.c -o target/native/libmontage_algo.so
