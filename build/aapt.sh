#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aars/files (and target/test-aars/files), then makes R.java for
# the app and for each library package that has resources, and the resource apk (target/resources.ap_) that
# Robolectric reads, with Debian's aapt linked against framework-res (API 29).
set -euo pipefail
base=$1
out=$base/target
for f in "$out"/aars/files/*.aar "$out"/test-aars/files/*.aar; do
  [ -e "$f" ] || continue
  d=$(dirname "$(dirname "$f")")/$(basename "$f" .aar)
  [ -d "$d" ] || python3 -m zipfile -e "$f" "$d"
done
res=(-S "$base/src/main/res")
[ -d "$base/stubs/res" ] && res+=(-S "$base/stubs/res")
pkgs=()
for d in "$out"/aars/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# Manifest.java is the project's own file (src/main/java): the generated one would clash with it.
rm -f "$out/generated-sources/r/com/ixleria/tripuser/Manifest.java"
