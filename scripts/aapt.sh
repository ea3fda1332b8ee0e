#!/usr/bin/env bash
# Android resources without the Android Gradle plugin, run by pom.xml in generate-sources:
# - unpacks the AARs that maven-dependency-plugin copied to target/aars/{main,test}: their classes.jar
#   (and libs/*.jar) go on the class path (target/classes, or target/test-classes for test AARs);
# - compiles src/main/res with the AARs' res/ through Debian's aapt, which writes R for the app's
#   package and for each library package (their classes.jar lack R) into target/generated-sources/r,
#   and the resource table target/resources.ap_;
# - tells Robolectric where the manifest and that table are (com/android/tools/test_config.properties).
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aar
gen=$target/generated-sources/r
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_args=(-S "$base/src/main/res")
packages=()
for kind in main test; do
  out=$target/classes
  [ "$kind" = test ] && out=$target/test-classes
  for aar in "$target/aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$work/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    if [ "$kind" = main ] && [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
      # aapt v1 does not read aapt2's <id name="x"/>.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec \
        sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -J "$gen" -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  ${extra:+--extra-packages "$extra"} "${assets[@]}" \
  -I "$framework" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.system.gyro.shoesTest
PROPS
