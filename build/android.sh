#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, makes R.java for the project and for each
# AAR's package with Debian's aapt, and writes the file through which Robolectric finds the resources.
# Usage: android.sh <target dir> <AndroidManifest.xml> <res dir>
set -euo pipefail
target=$1 manifest=$2 res=$3
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
resargs=() packages=()
for kind in main test; do
  for aar in "$target/aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    fi
    out="$target/classes"; [ "$kind" = test ] && out="$target/test-classes"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    if [ "$kind" = main ]; then
      [ -d "$dir/res" ] && resargs+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d "$(dirname "$manifest")/assets" ] && assets=(-A "$(dirname "$manifest")/assets")
aapt package -f -m --auto-add-overlay -I "$framework" -M "$manifest" "${assets[@]}" -S "$res" "${resargs[@]}" \
  --custom-package com.gensee.glivesdk.glivesdk --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
echo "android_resource_apk=$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
