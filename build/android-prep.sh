#!/usr/bin/env bash
# Prepare Android libraries and resources for a plain-JVM (Robolectric) Maven build.
# Needs: unzip, aapt, /usr/share/android-framework-res/framework-res.apk
#        (apt-get install -y aapt android-framework-res unzip)
# In : target/aar-files/*.aar (copied by maven-dependency-plugin), src/main/AndroidManifest.xml, src/main/res
# Out: target/aars/<name>/         each AAR unpacked (res/, AndroidManifest.xml, R.txt, classes.jar, libs/)
#      target/aar-classes/         the classes of every classes.jar and libs/*.jar (javac + surefire class path)
#      target/generated-sources/r/ R.java for the app package and for every AAR package whose R.txt is not empty
#      target/resources.ap_        the binary resource apk (all resources merged) that Robolectric loads
#      target/generated-test-resources/com/android/tools/test_config.properties  (read by Robolectric)
set -euo pipefail
base=$1
out=$2
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

aars=$out/aars classes=$out/aar-classes gen=$out/generated-sources/r
cfg=$out/generated-test-resources/com/android/tools
rm -rf "$aars" "$classes" "$gen" && mkdir -p "$aars" "$classes" "$gen" "$cfg"

# unzip exits 11 when an -x pattern matches nothing
unz() { local rc=0; unzip -qo "$@" || rc=$?; [ $rc -eq 0 ] || [ $rc -eq 11 ] || { echo "unzip $* failed: $rc" >&2; exit 1; }; }
manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

res_args=(-S "$base/src/main/res")
# app code names these library R classes (me.iwf.photopicker.R.id.text, ...): they carry the app's ids
pkgs=(me.iwf.photopicker com.daasuu.bl com.umeng.umcrash)

for aar in "$out"/aar-files/*.aar; do
  d=$aars/$(basename "$aar" .aar)
  mkdir -p "$d"
  unz "$aar" -d "$d" -x 'jni/*' 'aidl/*' proguard.txt lint.jar public.txt annotations.zip
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unz "$jar" -d "$classes" -x 'META-INF/*'; fi
  done
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then pkgs+=("$(manifest_package "$d/AndroidManifest.xml")"); fi
done
extra=()
if [ ${#pkgs[@]} -gt 0 ]; then extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")"); fi
assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi

# -S order = priority: the app's res first, then the libraries'.
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res_args[@]}" "${assets[@]}" "${extra[@]}" \
  -J "$gen" \
  -F "$out/resources.ap_"
# the app's Manifest.permission class is a source file of its own
rm -f "$gen/com/dorvinor/dietinternet/Manifest.java"

cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$(manifest_package "$base/src/main/AndroidManifest.xml")
PROPS
echo "android-prep: $(ls "$out"/aar-files/*.aar | wc -l) AARs, $(( ${#res_args[@]} / 2 )) res dirs, R for app + ${#pkgs[@]} library packages"
