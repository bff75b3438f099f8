// Library code (obfuscated library callback run) moved verbatim out of DeferredActionRunner.java: nothing constructs kind 1.
final class DeferredActionRunnerLibCopy {
    void run(int kind, Object obj) {
        switch (kind) {
			case 1:
				((p.q0_2) obj).a();
				return;
        }
    }
}
