#!/usr/bin/env bash
# Run by Maven (generate-sources) after the AARs are copied to target/aars/<scope>: unpacks each
# AAR, puts its classes on the class path (target/classes; test scope: target/test-classes), and
# runs aapt for R (target/generated-sources/r) and the resources file Robolectric reads.
set -euo pipefail
framework_res=$1
t=target
rm -rf $t/aar
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=()
pkgs=()
for dir in $t/aars/*/; do
  scope=$(basename "$dir")
  out=$t/classes
  [ "$scope" = test ] && out=$t/test-classes
  for aar in "$dir"*.aar; do
    [ -f "$aar" ] || continue
    d=$t/aar/$scope/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/MANIFEST.MF'
    done
    if [ "$scope" != test ] && [ -d "$d/res/values" ]; then
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
  -J $t/generated-sources/r -F $t/resources.ap_ -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$extra"
