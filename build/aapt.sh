#!/bin/sh
# Puts the AARs' classes on the class path and makes R (run by Maven in process-sources).
# Each AAR in target/dependency is unzipped; its classes.jar goes into target/classes, its res/
# and package join one aapt run that links the app's resources and assets into target/app.ap_.
set -e
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r
RES=""
PKGS=""
for aar in $T/dependency/*.aar; do
	name=$(basename "$aar" .aar)
	dir=$T/aar/$name
	rm -rf "$dir"
	unzip -q -o "$aar" -d "$dir"
	if [ -f "$dir/classes.jar" ]; then
		unzip -q -o "$dir/classes.jar" -d $T/classes
	fi
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		RES="$RES -S $dir/res"
		pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
		PKGS="$PKGS${PKGS:+:}$pkg"
	fi
done
aapt package -f -m --auto-add-overlay -0 '' -M src/main/AndroidManifest.xml -A src/main/assets \
	-S src/main/res $RES -I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages "$PKGS" -J $T/generated-sources/r -F $T/app.ap_
