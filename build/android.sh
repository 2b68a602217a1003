#!/usr/bin/env bash
# Android part of the Maven build: unpacks the AARs Maven copied (target/aars, target/test-aars) onto the class
# path, rewrites the bits of their resources Debian's aapt v1 can't read, and runs aapt once to generate every R
# class and the resource apk Robolectric reads.  Called by pom.xml in generate-sources: android.sh TARGET FRAMEWORK_RES
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # unpack AAR $1 into $target/aar/<name>, its classes into $2
  local aar=$1 into=$2 name dir
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$into" 2>/dev/null || [ $? -eq 11 ]; }
  done
  return 0
}

# the old support libraries first, androidx after, so androidx's copies of shared classes win
for aar in $(ls "$target"/aars/com.android.support.*.aar 2>/dev/null) $(ls "$target"/aars/*.aar | grep -v '/com\.android\.support\.'); do
  unpack "$aar" "$target/classes"
done
for aar in $(ls "$target"/test-aars/*.aar 2>/dev/null); do
  unpack "$aar" "$target/test-classes"
done

# one aapt run: the app's res first (the leftmost wins), then each AAR's res but the support libraries'
res=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  case "$name" in com.android.support.*) continue ;; esac
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(printf '%s\n' "${packages[@]}" unnamed | sort -u | grep -vx 'com.dorbetec.indramayu' | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$framework" --extra-packages "$extra" -F "$target/resources.ap_"

# the code of package unnamed also names R as AppResources, and its strings as AppResources.StringResourceIds
r=$target/generated-sources/r/unnamed
awk '{ sub(/public final class R /, "public final class AppResources "); print }
     /public static final class string \{/ { copy = 1; buf = "" }
     copy { line = $0; sub(/class string /, "class StringResourceIds ", line); buf = buf line "\n" }
     copy && /^    \}/ { copy = 0; printf "%s", buf }' "$r/R.java" > "$r/AppResources.java"
