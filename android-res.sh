#!/usr/bin/env bash
# Run by Maven (generate-sources): links the app's and the libraries' resources with Debian's aapt,
# writes R into target/generated-sources/r, unpacks the AARs' classes into target/classes (the
# test-only ones into target/test-classes) and writes the config that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# aapt v1 reads neither <id name=".."/> nor a format on android: attrs, nor forward @id/ references.
fix_res() {
  find "$1" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[^/>]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
  find "$1" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
}

rm -rf "$T/aar-x" "$T/app-res" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# The app's res comes first; aapt v1 has no navigation type, so graphs go in as xml.
cp -r src/main/res "$T/app-res"
navs=()
if [ -d "$T/app-res/navigation" ]; then
  mkdir -p "$T/app-res/xml"
  for f in "$T"/app-res/navigation/*.xml; do navs+=("$(basename "$f" .xml)"); mv "$f" "$T/app-res/xml/"; done
  rmdir "$T/app-res/navigation"
  grep -rl '@navigation/' "$T/app-res" | xargs -r sed -i 's#@navigation/#@xml/#g'
fi
fix_res "$T/app-res"

res=(-S "$T/app-res")
refs=""
for aar in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -d "$T/classes"
    # the R packages that the library's classes read
    refs+=$'\n'$(unzip -p "$jar" '*.class' | grep -aoE '(androidx|com)/[A-Za-z0-9_/]+/R\$[a-z]+' | sed 's#/R\$.*##' | sort -u || true)
  done
  if [ -d "$d/res" ]; then fix_res "$d/res"; res+=(-S "$d/res"); fi
done
# androidx.cardview keeps the R.java that the sources ship.
pkgs=$(echo "$refs" | grep -v '^$' | grep -vx 'androidx/cardview' | tr / . | sort -u | paste -sd:)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${res[@]}" -A src/main/assets --extra-packages "$pkgs" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

R="$T/generated-sources/r/com/pelnonix/pelnonix/R.java"
for n in "${navs[@]}"; do
  sed -i "0,/^public final class R {/s//public final class R {\n    public static final class navigation {\n        public static final int $n = xml.$n;\n    }/" "$R"
done

for aar in "$T"/test-aar/*.aar; do
  [ -f "$aar" ] || continue
  unzip -p "$aar" classes.jar > "$T/test.jar" && unzip -qo "$T/test.jar" -d "$T/test-classes"
done
rm -f "$T/test.jar"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.pelnonix.pelnonix
EOF
