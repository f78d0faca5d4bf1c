#!/usr/bin/env bash
# Run by the build (generate-sources): unpacks the AARs that Maven copied into target/aars and
# target/test-aars, puts their classes on the class path (target/classes, or target/test-classes
# for test-only AARs) and links the app's and the AARs' resources with aapt into
# target/resources.ap_ and the R sources in target/generated-sources/r.
set -euo pipefail
t=target
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
pkgs=()
declare -A seen
unpack() {
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    n="$(basename "$f" .aar)"
    [ -n "${seen[$n]:-}" ] && continue
    seen[$n]=1
    d="$t/aar/$n"
    if [ ! -d "$d" ]; then
      mkdir -p "$d"
      unzip -qo "$f" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
      done
      if [ -d "$d/res" ]; then
        grep -rl '<id name=' "$d/res" | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' || true
      fi
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done
}
unpack "$t/aars" "$t/classes"
unpack "$t/test-aars" "$t/test-classes"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
# The small APK that the silent upgrade test installs.
aapt package -f -M src/test/apk/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -F "$t/test-classes/upgrade.apk"
