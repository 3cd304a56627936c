#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml):
#  1. copies src/main/java into target/app-sources, less the files named in build/left-out.txt;
#  2. unpacks the AARs that Maven listed (classes into target/classes, test-only ones into target/test-classes);
#  3. runs Debian's aapt for R.java and target/resources.ap_;
#  4. writes the config that tells Robolectric where the resources and manifest are.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
t=$base/target

rm -rf "$t/app-sources"
cp -r src/main/java "$t/app-sources"
{ grep -v '^\s*\(#\|$\)' build/left-out.txt || true; } | while read -r f; do rm -f "$t/app-sources/$f"; done

unpack() { # $1 list file, $2 classes folder
  [ -s "$1" ] || return 0
  { tr ':' '\n' < "$1"; echo; } | while read -r aar; do
    [ -n "$aar" ] || continue
    d=$t/aars/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -qo "$aar" -d "$d"; fi
    mkdir -p "$2"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>&1 | grep -v "^caution" || true; }; done
    echo "$d"
  done
}
aars=$(unpack "$t/aars.txt" "$t/classes")
unpack "$t/test-aars.txt" "$t/test-classes" > /dev/null

res=() ; pkgs=()
for d in $aars; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
mkdir -p "$t/generated-sources/r"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"

mkdir -p "$t/test-classes/com/android/tools"
{
  echo "android_resource_apk=$t/resources.ap_"
  echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
  [ -d src/main/assets ] && echo "android_merged_assets=$base/src/main/assets"
  echo "android_custom_package=com.prisaTra.cp"
} > "$t/test-classes/com/android/tools/test_config.properties"
