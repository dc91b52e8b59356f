#!/usr/bin/env bash
# Compiles the app's resources and those of every AAR with Debian's aapt: R classes for
# com.evtaro.znqsy and each library package, and target/resources.ap_ for Robolectric.
# It also puts each AAR's classes into target/classes, where both compilers and the tests find them.
# Run by Maven in generate-sources, from the project's root: scripts/resources.sh <framework-res.apk>
set -euo pipefail
framework=$1
target=target
aars=$target/aar
rapp=$target/generated-sources/r-app
rlib=$target/generated-sources/r-lib
rm -rf "$aars" "$rapp" "$rlib" "$target/r"
mkdir -p "$aars" "$rapp" "$rlib" "$target/classes" "$target/r"

res_args=(-S src/main/res)
packages=()
for aar in "$target"/aars/*.aar; do
  dir=$aars/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 knows neither the short <id name=".."/> form nor API 31's android:lStar, which
    # stands in as android:fontVariationSettings (same slot) until R.java is mended below.
    find "$dir/res" -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g' \
      -e 's#android:lStar#android:fontVariationSettings#g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  "${res_args[@]}" --custom-package com.evtaro.znqsy --extra-packages "$extra" \
  -J "$target/r" -F "$target/resources.ap_"

# Put android:lStar (0x01010647) back where its stand-in went.
find "$target/r" -name R.java -exec sed -i \
  -e 's/ColorStateListItem_android_fontVariationSettings/ColorStateListItem_android_lStar/' \
  -e '/int\[\] ColorStateListItem=/,/};/s/0x01010570/0x01010647/' {} +

# The app's R goes to both compilers; the large library R classes, without comments, to javac only.
mkdir -p "$rapp/com/evtaro/znqsy"
mv "$target/r/com/evtaro/znqsy/R.java" "$rapp/com/evtaro/znqsy/R.java"
(cd "$target/r" && find . -name R.java) | while read -r r; do
  mkdir -p "$rlib/$(dirname "$r")"
  sed -e '/^\s*\/\*\*/,/\*\//d' -e '/^\s*\/\//d' "$target/r/$r" > "$rlib/$r"
done
