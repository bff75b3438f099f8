#!/usr/bin/env python3
"""Finds which of the candidate files compile together: writes them as the build's set (README.md's left-out list,
through build/leftout.py), compiles, drops every file with an error, and repeats until the build passes.
usage: build/slice.py <candidate file list>  (SLICE_BASE=<repo>, default the current directory; SLICE_OUT=<result list>)"""
import re,shutil,subprocess,sys,os
sys.path.insert(0,os.path.dirname(os.path.abspath(__file__))); import leftout
base=os.environ.get('SLICE_BASE',os.getcwd())
LIB=tuple(x for x in leftout.LIBCOPY+leftout.OTHERGEN+leftout.SIBLINGS+leftout.UNBUILT)
cur=set(l for l in open(sys.argv[1]).read().split() if l and not l.startswith(LIB) and os.path.exists(base+'/src/main/java/'+l))
for it in range(40):
    leftout.write(cur)
    shutil.rmtree(base+'/target/classes',ignore_errors=True)  # classes of files dropped earlier must not satisfy the rest
    p=subprocess.run(['mvn','-o','-B','-ntp','compile'],cwd=base,capture_output=True,text=True)
    out=p.stdout+p.stderr
    if p.returncode==0: print('OK',len(cur)); break
    bad=set(re.findall(r'target/src/([^:\s]+\.(?:kt|java))','\n'.join(l for l in out.splitlines() if 'ERROR' in l))) & cur
    if not bad: print(out[-3000:]); break
    print('iter',it,'files',len(cur),'bad',len(bad),flush=True)
    cur-=bad
open(os.environ.get('SLICE_OUT','/tmp/slice-ok.txt'),'w').write('\n'.join(sorted(cur)))
