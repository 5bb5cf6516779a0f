#!/usr/bin/env bash
# Maven cannot put an AAR on a class path: this unpacks the AARs that dependency:copy-dependencies
# left in target/aars, then links the app's resources with Debian's aapt into target/app.ap_ and
# generates R (the app's and each AAR package's) for Robolectric and javac.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes" "$target/test-aar-classes" "$target/generated-sources/r" "$target/aar-res"

res_args=()
packages=()
for aar in "$target"/aars/all/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dest="$target/classes"
  [ -e "$target/aars/main/$name.aar" ] || dest="$target/test-aar-classes"
  work="$target/aar-res/$name"
  rm -rf "$work" && mkdir -p "$work"
  unzip -q -o "$aar" -d "$work"
  [ -f "$work/classes.jar" ] && unzip -q -o "$work/classes.jar" -d "$dest"
  for jar in "$work"/libs/*.jar; do
    [ -e "$jar" ] && unzip -q -o "$jar" -d "$dest"
  done
  if [ "$dest" = "$target/classes" ]; then
    if [ -d "$work/res" ] && [ -n "$(ls -A "$work/res")" ]; then
      res_args+=(-S "$work/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done

extra=()
if [ ${#packages[@]} -gt 0 ]; then
  extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi

aapt package -f -m --auto-add-overlay \
  -I "$framework" \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -J "$target/generated-sources/r" \
  -F "$target/app.ap_" \
  "${extra[@]}"

mkdir -p "$target/test-classes/com/android/tools"
{
  echo "android_resource_apk=$target/app.ap_"
  echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
} > "$target/test-classes/com/android/tools/test_config.properties"
