#!/usr/bin/env bash
# Run by Maven (pom.xml) before compiling. Maven resolves AARs but puts none on a class path and
# has no Android resource step, so this does both: it unpacks the AARs that maven-dependency-plugin
# copied into target/aar/main and target/aar/test, unzips their classes into target/classes and
# target/test-classes, and links src/main/res with the main AARs' resources through Debian's aapt
# into target/resources.ap_ and the R classes in target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/target"
res=() packages=()
for scope in main test; do
  classes=classes; [ $scope = test ] && classes=test-classes
  for aar in aar/$scope/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d $classes -x 'META-INF/*'; fi
    [ $scope = main ] || continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    [ -d "$dir/res" ] || continue
    # aapt rejects <id name="…"/> in values files.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
    res+=(-S "$dir/res")
  done
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F resources.ap_
