#!/bin/sh
# Starts the Eclipse IDE workbench with the Energia plug-in and the CCS stand-ins (stubs/) installed,
# reusing the OSGi configuration that the tests ran with (target/work/configuration).
# Needs a prior `mvn clean verify`; DISPLAY must be set (a desktop, or Xvfb).
set -e
cd "$(dirname "$0")"
SRC=target/work/configuration/config.ini
[ -f "$SRC" ] || { echo "run 'mvn clean verify' first ($SRC missing)" >&2; exit 1; }
mkdir -p target/ide/configuration target/ide/ws
# drop the test-only bundles (surefire booter, junit, the test fragment) and the test's dev settings
python3 - "$SRC" target/ide/configuration/config.ini "$PWD/target/ide" <<'PY'
import sys
src, dst, inst = sys.argv[1:4]
out = []
for line in open(src):
    if line.startswith('osgi.bundles='):
        entries = line.rstrip('\n').split('=', 1)[1].split(',')
        keep = [e for e in entries if not any(x in e for x in ('tycho.surefire', '/junit', 'junit-', 'opentest4j', 'apiguardian', '-test-'))]
        line = 'osgi.bundles=' + ','.join(keep) + '\n'
    elif line.startswith('osgi.dev=') or line.startswith('osgi.install.area='):
        continue
    out.append(line)
out.append('osgi.install.area=file\\:' + inst + '\n')
open(dst, 'w').writelines(out)
PY
LAUNCHER="${MAVEN_REPO:-$HOME/.m2/repository}/org/eclipse/platform/org.eclipse.equinox.launcher/1.6.900/org.eclipse.equinox.launcher-1.6.900.jar"
exec java -Dosgi.os=linux -Dosgi.ws=gtk -Dosgi.arch="$(uname -m)" -Dosgi.clean=true \
  -jar "$LAUNCHER" -configuration target/ide/configuration -data target/ide/ws \
  -application org.eclipse.ui.ide.workbench -consoleLog -nosplash "$@"
