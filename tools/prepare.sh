#!/bin/bash
# Build step (generate-sources): puts the support-library AAR classes on the class paths and
# generates R with Debian's aapt, plus the config Robolectric reads for the binary resources.
set -e
base="$1"; t="$base/target"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
for aar in "$t"/aars/*.aar; do
	dest="$t/classes"
	case "$aar" in *androidx.test*) dest="$t/test-classes";; esac
	if unzip -l "$aar" classes.jar >/dev/null 2>&1; then
		unzip -p "$aar" classes.jar > "$t/aar-classes.jar"
		unzip -qo "$t/aar-classes.jar" -x 'META-INF/*' -d "$dest"
	fi
done
rv=$(ls "$t"/aars/com.android.support.recyclerview-v7-*.aar)
rm -rf "$t/recyclerview-res" && mkdir -p "$t/recyclerview-res" && unzip -qo "$rv" 'res/*' -d "$t/recyclerview-res"
aapt package -f -m --auto-add-overlay --extra-packages android.support.v7.recyclerview \
	-J "$t/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
	-S "$base/src/main/res" -S "$t/recyclerview-res/res" \
	-I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$t/resources.ap_" "$base/src/main/AndroidManifest.xml" \
	> "$t/test-classes/com/android/tools/test_config.properties"
