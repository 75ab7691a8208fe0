#!/bin/sh
# Android resources for a plain-Maven build without the Android SDK; Maven runs it in generate-sources.
# In:  target/aars/*.aar (dependency:copy-dependencies), src/main/{AndroidManifest.xml,res,assets,sql}
# Out: AAR classes + compiled R classes in target/classes; target/resources.ap_ (Debian's aapt v1);
#      target/assets: src/main/assets and the databases made from src/main/sql;
#      target/test-classes/com/android/tools/test_config.properties (tells Robolectric where they are).
# Needs: apt-get install aapt android-framework-res unzip sqlite3
set -e
NS=$1; T=target; A=$T/aar; FW=/usr/share/android-framework-res/framework-res.apk   # API 29 framework
# the project's own packages whose code names their R, besides the app's and the AARs'
OWN="com.miderex.hwlibrary com.miderex.multilanguage com.othershe.groupindexlib com.afollestad.materialdialogs.bottomsheets"
rm -rf $A $T/res $T/r $T/src $T/assets   # target/src: the built sources, copied afresh after this
mkdir -p $A $T/r $T/res $T/assets $T/classes $T/test-classes/com/android/tools
for f in $T/aars/*.aar; do unzip -qo $f -d $A/$(basename $f .aar); done
for j in $A/*/classes.jar $A/*/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d $T/classes; done
[ ! -d src/main/res ] || cp -r src/main/res/. $T/res
# assets: the files as they are, and the databases from their SQL (settings: schema + each family's rows)
[ ! -d src/main/assets ] || cp -r src/main/assets/. $T/assets
for s in src/main/sql/*.sql; do sqlite3 $T/assets/$(basename $s .sql).db3 < $s; done
for s in src/main/sql/settings/[A-Z]*.sql; do cat src/main/sql/settings/schema.sql $s | sqlite3 $T/assets/$(basename $s .sql)_settings.db3; done
# --- make aapt2-era resources digestible for aapt v1 and the API 29 framework-res.apk ---
# aapt v1 has no res/navigation type: compile graphs as res/xml (R.navigation is put back below)
[ ! -d $T/res/navigation ] || { mkdir -p $T/res/xml; mv $T/res/navigation/* $T/res/xml/; rmdir $T/res/navigation; }
# -v30+ qualifiers use attrs/colors newer than API 29 (android:lStar, system_neutral1_*): drop them
ls -d $T/res/*-v3[0-9]* 2>/dev/null | sed 's/^/aapt.sh: dropped (API 30+ only): /' >&2 || true
rm -rf $A/*/res/*-v3[0-9] $A/*/res/*-v3[0-9]-* $T/res/*-v3[0-9] $T/res/*-v3[0-9]-*
find $T/res $A/*/res -name '*.xml' -path '*/values*' | xargs -r sed -i \
  -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
  -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
find $T/res $A/*/res -name '*.xml' ! -path '*/values*' | xargs -r sed -i -e 's#"@id/#"@+id/#g' -e 's#"@navigation/#"@xml/#g'
for v in $A/*/res/values/values.xml; do   # inline <macro>s (material >= 1.7)
  grep -q '<macro ' $v || continue
  sed -n 's#.*<macro name="\([^"]*\)">\(.*\)</macro>.*#s|@macro/\1\\([<"]\\)|\2\\1|g#p' $v > $T/macros.sed
  find ${v%/values/values.xml} -name '*.xml' | xargs sed -i -f $T/macros.sed -e '/<macro /d'
done
# --- manifest: the libraries' androidx.startup initializers ---
cp src/main/AndroidManifest.xml $T/AndroidManifest.xml
INIT=$(cat $A/*/AndroidManifest.xml | tr '\n' ' ' | grep -o '<meta-data[^>]*"androidx.startup"[^>]*>' | sed 's#\s\+# #g' | tr '\n' ' ')
[ -z "$INIT" ] || grep -q androidx.startup.InitializationProvider $T/AndroidManifest.xml || sed -i "s#</application>#<provider android:name=\"androidx.startup.InitializationProvider\" android:authorities=\"$NS.androidx-startup\" android:exported=\"false\">$INIT</provider></application>#" $T/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M $T/AndroidManifest.xml -S $T/res $(for r in $A/*/res; do printf -- '-S %s ' $r; done) \
  -A $T/assets -I $FW -J $T/r -F $T/resources.ap_
# --- R: one full R for the app; each library package gets an R whose nested classes extend the app's ---
R=$T/r/$(echo $NS | tr . /)/R.java
sed -i 's/public static final class/public static class/' $R
[ ! -d src/main/res/navigation ] || sed -i '$ s/^}$/public static class navigation extends xml {}\n}/' $R
TYPES=$(sed -n 's/^ *public static class \([a-z]*\) {.*/\1/p' $R)
for p in $( { sed -n 's/.*package="\([^"]*\)".*/\1/p' $A/*/AndroidManifest.xml; echo $OWN | tr ' ' '\n'; } | sort -u | grep -vx $NS); do
  mkdir -p $T/r/$(echo $p | tr . /)
  { echo "package $p; public final class R {"; for t in $TYPES; do echo " public static final class $t extends $NS.R.$t {}"; done; echo "}"; } > $T/r/$(echo $p | tr . /)/R.java
done
javac -nowarn -encoding UTF-8 -d $T/classes $(find $T/r -name R.java)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$NS
P
