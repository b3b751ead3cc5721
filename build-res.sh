#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (their classes onto the class path) and runs
# Debian's aapt over the app's resources and theirs: R for every package, and the resources apk
# that Robolectric loads. Called by Maven in generate-sources with the framework-res.apk path.
set -eu
cd "$(dirname "$0")"
framework=$1
out=target
rm -rf $out/aar $out/generated-sources/r
mkdir -p $out/aar $out/classes $out/test-classes $out/generated-sources/r
res=(-S src/main/res)
packages=()
for aar in $out/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/aar/$name
  unzip -q -o "$aar" -d "$dir"
  # androidx.test's AARs are needed by the tests only
  case "$name" in androidx.test.*) classes=$out/test-classes ;; *) classes=$out/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  elif [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" -A src/main/assets \
  ${extra:+--extra-packages "$extra"} -J $out/generated-sources/r -F $out/resources.ap_
