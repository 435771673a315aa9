#!/usr/bin/env bash
# Unpacks the library AARs (their classes into target/classes, test-scope ones into target/test-classes)
# and makes R and target/resources.ap_ with Debian's aapt from the app's and the libraries' resources.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/aar-test" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/aar-test" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=() ; pkgs=()
unpack() {  # an AAR's classes.jar into a class folder; unzip answers 11 when no META-INF entry is excluded
  [ -f "$1/classes.jar" ] || return 0
  unzip -qqo "$1/classes.jar" -d "$2" -x "META-INF/*" || [ $? -eq 11 ]
}
for a in "$t"/aars/*.aar; do
  n=$(basename "$a" .aar); d="$t/aar/$n"
  unzip -qo "$a" -d "$d"
  unpack "$d" "$t/classes"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for a in "$t"/aars-test/*.aar; do
  [ -e "$t/aars/$(basename "$a")" ] && continue
  d="$t/aar-test/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  unpack "$d" "$t/test-classes"
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
