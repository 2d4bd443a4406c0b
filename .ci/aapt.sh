#!/usr/bin/env bash
# Unzips each AAR (classes into target/classes) and makes R and target/resources.ap_ with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
mkdir -p target/classes target/generated-sources/r src/main/assets
res=() pkgs=()
for aar in target/aar/*.aar; do
  dir=target/aar/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_ ${extra:+--extra-packages "$extra"}
