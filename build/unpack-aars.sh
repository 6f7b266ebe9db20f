#!/usr/bin/env bash
# Pours the classes of every AAR copied to $1/aars into $1/classes and keeps its res/ and manifest
# in $1/aar-res/<name>/ for the resource step (build/aapt.sh).
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/aar-res"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  out="$target/aar-res/$name"
  [ -f "$out/.done" ] && continue
  rm -rf "$out" && mkdir -p "$out"
  if command -v unzip >/dev/null; then unzip -qo "$aar" -d "$out"; else (cd "$out" && jar xf "$aar"); fi
  for jar in "$out"/classes.jar "$out"/libs/*.jar; do
    [ -f "$jar" ] || continue
    if command -v unzip >/dev/null; then unzip -qo "$jar" -d "$target/classes"
    else (cd "$target/classes" && jar xf "$jar"); fi
  done
  touch "$out/.done"
done
