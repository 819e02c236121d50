#!/usr/bin/env bash
# The Android step of the build (generate-sources): unpacks the AARs that Maven resolved, puts their
# classes on the class paths and compiles the app's and the AARs' resources with Debian's aapt into
# one resource package (target/resources.ap_) and R.java for the app and each library package.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aars
rm -rf "$work"; mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/aapt"
res_args=(); pkgs=()
unpack() { # list-file dest-classes kind
  local n=0
  [ -s "$1" ] || return 0
  tr ":" "\n" < "$1" | while read -r aar || [ -n "$aar" ]; do
    [ -n "$aar" ] || continue
    n=$((n+1)); d=$work/$3-$n-$(basename "$aar" .aar)
    mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qo "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ] || exit 1
    done
  done
}
unpack "$target/aars-main.txt" "$target/classes" main
# test-only AARs: those on the test list that the app list lacks
comm -13 <(tr ':' '\n' < "$target/aars-main.txt" | sort) <(tr ':' '\n' < "$target/aars-test.txt" | sort) | paste -sd: > "$target/aars-testonly.txt"
unpack "$target/aars-testonly.txt" "$target/test-classes" test
for d in "$work"/main-*; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$p" ] && pkgs+=("$p")
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/aapt" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/resources.ap_"
