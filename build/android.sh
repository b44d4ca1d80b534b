#!/usr/bin/env bash
# The Android steps of the Maven build (generate-sources): unpacks the classes of the AARs that Maven copied into
# target/aars, packages the resources with aapt (Debian's aapt 1, framework-res.apk as the platform) into target/app.ap_,
# writes the libraries' R classes, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aar" "$T/aar-res" "$T/generated-sources/aapt"

# Each AAR's classes.jar goes into the class output (test-only libraries into the test output), once.
for scope in main test; do
  for aar in "$T/aars/$scope"/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    [ -d "$dir" ] && continue
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    dest="$T/classes"
    [ "$scope" = test ] && dest="$T/test-classes"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
  done
done

# aapt 1 reads neither the short <id name=".."/> nor attributes newer than its framework (android:lStar).
res_args=() packages=()
for aar in "$T/aars/main"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ -d "$dir/res" ]; then
    if [ ! -d "$T/aar-res/$name" ]; then
      cp -r "$dir/res" "$T/aar-res/$name"
      find "$T/aar-res/$name" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' {} +
    fi
    res_args+=(-S "$T/aar-res/$name")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/aapt" -F "$T/app.ap_" --extra-packages "$extra"
# The app's own R.java is the one in src/main/java, whose ids res/values/public.xml pins.
rm -f "$T/generated-sources/aapt/com/example/haliyakbank/R.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.example.haliyakbank
PROPS
