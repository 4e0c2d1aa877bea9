set -e
npm ci
mvn -q dependency:copy-dependencies
cd target/dependency
C=../../node_modules/@capacitor/android/capacitor/src/main
M=../../src/main
for a in *.aar; do unzip -qo $a -d $a.x; done
for j in */classes.jar */libs/*.jar; do unzip -qo $j -d ../classes; done
for r in */res $C/res $M/res; do i=$((i+1)); aapt2 compile --dir $r -o $i.zip; done
aapt2 link -o ../a.ap_ -I android-all-1*.jar --manifest $M/AndroidManifest.xml -A $C/assets -A $M/assets --java ../r \
 --custom-package com.getcapacitor.android --extra-packages $(sed -En 's/.*package="([^"]*).*/\1/p' */AndroidManifest.xml | paste -sd:) *.zip
javac -d ../classes -cp "../classes:*" $(find ../r $C/java -name *.java)
cd ../..
mvn test
