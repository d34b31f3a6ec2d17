#!/usr/bin/env bash
# Android steps that Maven has no plugin for, run in generate-sources:
#  1. the AARs (copied by maven-dependency-plugin into target/aar) are unpacked, and their classes.jar go into target/classes;
#  2. the sources that compile (src/main/java and stubs/java, less build/left-out.txt) are copied to target/src-included,
#     and the tests (src/test/java less the tests of left-out files) to target/test-included;
#  3. Debian's aapt makes R.java for the app and every other R package, and the resources package Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}          # the build directory
LEFT_OUT=${2:-$PWD/build/left-out.txt}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r

for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  [ -d "$d" ] || unzip -qqo "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  # Debian's aapt reads ids only in their older form
  [ -f "$d/res/values/values.xml" ] && sed -i 's|<id name=|<item type="id" name=|' "$d/res/values/values.xml"
done
for jar in $T/aar/*/classes.jar $T/aar/*/libs/*.jar; do
  [ -f "$jar" ] && unzip -qqo "$jar" -x 'META-INF/*' -d $T/classes 2>/dev/null
done

rm -rf $T/src-included
cp -r src/main/java $T/src-included
[ -d stubs/java ] && cp -r stubs/java/. $T/src-included/
rm -rf $T/test-included
cp -r src/test/java $T/test-included
[ -d stubs/server/java ] && cp -r stubs/server/java/. $T/test-included/   # the server stand-ins, which tests start
# lines of the list name main files relative to src/main/java, and tests as src/test/java/...
(cd $T/src-included && sed -e 's/#.*//' -e '/^[[:space:]]*$/d' -e '/^src\/test\/java\//d' $LEFT_OUT | xargs -r rm -f)
(cd $T/test-included && sed -n 's|^src/test/java/||p' $LEFT_OUT | xargs -r rm -f)

# R packages the code imports, then those of the AARs whose code reads its own R
packages=jp.co.fenvarel.onboarding.sdk:jp.co.fenvarel.onboarding.iccardsdk:com.qualevik.sdk.authenticator:com.qualevik.sdk.authenticator.common:com.qualevik.sdk.device:res:resources
resdirs=(-S src/main/res)
for d in $T/aar/*/; do
  if [ -d "$d/res" ]; then
    resdirs+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${resdirs[@]}" $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$packages" \
  -F $T/resources.ap_

# where Robolectric finds the manifest and resources
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=jp.co.cynolia.sapp_jre
PROPS
