#!/usr/bin/env bash
# Unpacks each AAR of target/aar-files into target/aar/NAME, and its classes (classes.jar, libs/*.jar)
# into target/classes. Rewrites for Debian's aapt v1: <id name=".."/> as <item type="id" .../>,
# unitless <dimen> values as float items; values-v31 folders are left out (API 31 attributes).
# When the list of AARs changes, the classes are unpacked again from all of them.
set -euo pipefail
cd "$(dirname "$0")/target"
mkdir -p aar classes
changed=
for d in aar/*/; do
  [ -d "$d" ] || continue
  name=$(basename "$d")
  [ -f "aar-files/$name.aar" ] || { rm -rf "$d"; changed=1; }
done
for f in aar-files/*.aar; do
  name=$(basename "$f" .aar)
  dir=aar/$name
  [ -f "$dir/.done" ] && [ "$dir/.done" -nt "$f" ] && continue
  changed=1
  rm -rf "$dir"; mkdir -p "$dir"
  (cd "$dir" && jar xf "../../$f")
  rm -rf "$dir"/res/values-v31
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<dimen name="([^"]*)">(-?[0-9.]+)</dimen>#<item name="\1" type="dimen" format="float">\2</item>#g'
  fi
  touch "$dir/.done"
done
if [ -n "$changed" ]; then
  rm -rf classes; mkdir classes
  for j in aar/*/classes.jar aar/*/libs/*.jar; do
    [ -f "$j" ] && (cd classes && jar xf "../$j")
  done
  rm -rf classes/META-INF/*.SF classes/META-INF/*.RSA classes/META-INF/*.DSA
fi
