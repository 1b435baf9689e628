#!/usr/bin/env bash
# Android steps of the Maven build (called from pom.xml with the target folder):
# unpacks the AARs, puts their classes on the class path, links the app's resources with Debian's
# aapt into R.java and resources.ap_, and builds the native engine stand-in for this machine.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
framework=/usr/share/android-framework-res/framework-res.apk

# 1. AARs: unpack once, fix what aapt v1 can't read, put classes.jar (and libs/*.jar) into classes/
mkdir -p "$target/classes"
packages=()
res_args=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      rm -rf "$dir"/res/*-v3?
      find "$dir/res" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
        s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
        s{(<attr)\s+format="[^"]*"\s+(name="android:[^"]+")}{$1 $2}g;
        s{(<attr\s+name="android:[^"]+")\s+format="[^"]*"}{$1}g;
        s{<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>}{<item type="dimen" format="fraction" name="$1">$2</item>}g;
        s{<attr name="android:lStar"\s*/>}{<attr name="android_lStar"/>}g;
      '
      find "$dir/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
    done
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages+=("$pkg")
    res_args+=(-S "$dir/res")
  fi
done

# test-scope AARs (robolectric's androidx.test): classes only, into test-classes/
mkdir -p "$target/test-classes"
for aar in "$target"/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  unzip -q -o -p "$aar" classes.jar > "$aar.jar"
  unzip -q -o "$aar.jar" -d "$target/test-classes" -x 'META-INF/*'
done

# 2. the app's resources (its own res/ first wins) and assets
mkdir -p "$target/generated-sources/r"
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --min-sdk-version 21 --target-sdk-version 29 \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

# 3. the native SIP engine stand-in, built for this machine
if [ -d "$root/stubs/engine" ]; then
  mkdir -p "$target/native"
  java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  for lib in "$root"/stubs/engine/lib*.c; do
    [ -f "$lib" ] || continue
    name=$(basename "$lib" .c)
    gcc -shared -fPIC -O1 -I"$java_home/include" -I"$java_home/include/linux" \
      -o "$target/native/$name.so" "$lib"
  done
fi
