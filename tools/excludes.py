#!/usr/bin/env python3
"""Rewrites the "not yet in the build" excludes of pom.xml: every file of src/main/java that is not left
out for good (the pom's first block) goes through javac together with stubs/ and the generated R; files
with errors are dropped until the rest compiles, and the dropped ones become the excludes.
Run on a fresh target (it needs the AARs unpacked and R generated, and no stale classes):
    mvn -q clean generate-sources && python3 tools/excludes.py"""
import glob, os, re, subprocess, sys, tempfile

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
pom = open('pom.xml').read()
left_block = re.search(r'<!-- left out for good.*?-->\n(.*?)<!-- not yet in the build -->', pom, re.S).group(1)
left = [re.escape(p).replace(r'\?', '.') for p in re.findall(r'<exclude>(.*?)</exclude>', left_block)]
left_re = re.compile('^(' + '|'.join(left) + ')$')
src = 'src/main/java/'
files = sorted(os.path.relpath(f, src) for f in glob.glob(src + '**/*.java', recursive=True))
candidates = [f for f in files if not left_re.match(f)]
fixed = glob.glob('target/generated-sources/r/**/*.java', recursive=True) + glob.glob('stubs/src/main/java/**/*.java', recursive=True)
subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=target/classpath.txt'], check=True)
cp = open('target/classpath.txt').read().strip()
cp = ':'.join(p for p in cp.split(':') if not p.endswith('.aar')) + ':target/classes'
lombok = glob.glob(os.path.expanduser('~/.m2/repository/org/projectlombok/lombok/*/lombok-*.jar'))[0]
out = tempfile.mkdtemp()
while True:
    with tempfile.NamedTemporaryFile('w', suffix='.txt', delete=False) as lst:
        lst.write('\n'.join([src + c for c in candidates] + fixed))
    r = subprocess.run(['javac', '-encoding', 'UTF-8', '--release', '17', '-nowarn', '-Xmaxerrs', '100000',
                        '-processorpath', lombok, '-d', out, '-cp', cp, '@' + lst.name], capture_output=True, text=True)
    bad = {os.path.relpath(m, src) for m in re.findall(r'^(\S+\.java):\d+: error:', r.stderr, re.M)}
    if r.returncode == 0:
        break
    if not bad & set(candidates):
        sys.exit(r.stderr[-4000:])
    candidates = [c for c in candidates if c not in bad]
excluded = [f for f in files if f not in candidates and not left_re.match(f)]
block = ''.join('            <exclude>%s</exclude>\n' % f.replace('$', '?') for f in excluded)
pom = re.sub(r'(<!-- not yet in the build -->\n).*?(\s*</excludes>)', lambda m: m.group(1) + block.rstrip('\n') + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(len(candidates), 'compiled,', len(excluded), 'not yet in the build')
