# Run by exec-maven-plugin (process-sources) after dependency:copy put the aars in target/dependency:
# aar classes -> target/classes; all res -> aapt v1 -> target/app.apk + R classes (app + each library package).
set -e
cd target; mkdir -p r
S= P=
for a in dependency/*.aar; do
  d=${a%.aar}; unzip -qo $a -d $d; unzip -qo $d/classes.jar -d classes
  [ "$(ls $d/res 2>/dev/null)" ] || continue
  # aapt2-only syntax -> aapt v1: <id name>, forward @id/ refs, format= on android: attrs in styleables
  find $d/res -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g;s/="@id\//="@+id\//g;s/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  S="$S -S $d/res" P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:} -J r -F app.apk
javac -encoding UTF-8 -nowarn -d classes $(find r -name R.java)
