#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes (on the compile and
# test class paths), their res/ and assets/ go to aapt, which makes R.java and the resource apk that
# Robolectric reads. $1 is the android-all jar.
set -e
T=target
rm -rf $T/aapt $T/generated-sources/r
mkdir -p $T/aapt/assets $T/classes $T/generated-sources/r
res=""; pkgs=""
for aar in $T/aar/*.aar; do
    d=$T/aapt/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
    done
    [ -d "$d/assets" ] && cp -r "$d/assets/." $T/aapt/assets/
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        res="$res -S $d/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
done
rm -rf $T/classes/META-INF
# android-all holds the hidden APIs that a phone's SDK hides from apps; its hidden Context.getUser() would clash
# with App.getUser(). javac gets copies of Context and ContextWrapper in which that name is changed; the copies
# are removed again before the tests run (pom.xml).
unzip -qo "$1" android/content/Context.class android/content/ContextWrapper.class -d $T/classes
perl -pi -e 's/\x01\x00\x07getUser/\x01\x00\x07getUsex/g' $T/classes/android/content/Context*.class
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A $T/aapt/assets \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
    -J $T/generated-sources/r -F $T/aapt/resources.ap_
