package app.data;

import android.text.TextUtils;
import android.util.Base64;

import app.ui2.NetworkUtils;

import logging.Logger;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.articles3.DeferredTask;
import app.article3.CyveVanHelper;

import io.reactivex.internal.observers.CallbackCompletableObserver;
import io.reactivex.internal.operators.completable.CompletableFromAction;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.minidns.dnsmessage.Question;
import org.minidns.dnsmessage.DnsMessage;
import org.minidns.hla.ResolverResult;
import org.minidns.dnssec.DnssecUnverifiedReason;
import org.minidns.dnsname.DnsName;
import org.minidns.hla.ResolutionUnsuccessfulException;
import org.minidns.hla.ResolverApi;
import org.minidns.record.Record;
import org.minidns.record.TXT;

import app.info.JobState;

public final class ProxyHostResolver implements JobState {
    public static final byte[] aesKey = "uiS<qJ6\\LrK&bW@N".getBytes();
    public static final byte[] aesIv = "6izyL2rjgfWqaO9f".getBytes();
    public static final Pattern ipv4Pattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
    public volatile boolean running;
    public String proxyHost = "queue.primary.example";
    public volatile boolean resolutionPending = true;

    public ProxyHostResolver() {
        new CompletableFromAction(new DeferredTask(1, this)).subscribeOn(Schedulers.computation()).subscribe(new CallbackCompletableObserver(new CyveVanHelper(6), new NoopRunnable()));
    }

    public static String decrypt(String str) {
        try {
            byte[] decode = Base64.decode(str, 0);
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(aesIv, 0, 16);
            instance.init(2, new SecretKeySpec(aesKey, "AES"), ivParameterSpec);

            return new String(instance.doFinal(decode));
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            Logger.logger.setTag("PRHostResolver");
            Logger.logger.error(e);
            return null;
        }
    }

    public static boolean isDnsDivergent() {
        try {
            InetAddress primaryAddr = InetAddress.getByName("queue.primary.example");
            InetAddress alternativeAddr = InetAddress.getByName("records.lookup.example");
            return !primaryAddr.equals(alternativeAddr);
        } catch (UnknownHostException e) {
            Logger.logger.setTag("PRHostResolver");
            Logger.logger.error(e);
            return false;
        }
    }

    @Override
    public final String resolve(String str) {
        return androidx.car.app.model.AppHelpers.c("https://", proxyHost, "/", str, "api/dq");
    }

    public final boolean resolveProxyHost() {
        if (!running && resolutionPending) {
            running = true;

            try {
                ArrayList list;

                try {
                    DnsName from = DnsName.from("records.lookup.example");
                    Record.TYPE type = Record.TYPE.getType(TXT.class);
                    Question question = new Question(from, type);
                    ResolverResult result = ResolverApi.INSTANCE.resolve(question);
                    Set<DnssecUnverifiedReason> issues = result.getUnverifiedReasons();
                    DnsMessage.RESPONSE_CODE responseCode = result.getResponseCode();
                    Set answers = result.getRawAnswer().getAnswersFor(question);
                    Set answerSet = answers == null ? Collections.EMPTY_SET : Collections.unmodifiableSet(answers);

                    if (issues != null) {
                        Collections.unmodifiableSet(issues).isEmpty();
                    }

                    if (responseCode != DnsMessage.RESPONSE_CODE.NO_ERROR) {
                        Logger.logger.setTag("PRHostResolver");
                        Logger.logger.warn("Resolve unsuccessful: " + responseCode);
                        return false;
                    }

                    // Ask the delivery queue for its host in the background as well.
                    new CompletableFromAction(new TaskRunnable(0, this)).subscribeOn(Schedulers.computation()).subscribe(new CallbackCompletableObserver(new com.facebook.appevents.ErrorLogConsumer(3), new NoopRunnable()));

                    ResolutionUnsuccessfulException error;
                    if (responseCode == DnsMessage.RESPONSE_CODE.NO_ERROR) {
                        error = null;
                    } else {
                        error = new ResolutionUnsuccessfulException(question, responseCode);
                    }

                    if (error != null) {
                        throw new IllegalStateException("Can not perform operation because the DNS resolution was unsuccessful", error);
                    }

                    list = new ArrayList(answerSet);
                    Collections.sort(list, new SortComparator(1));
                } catch (Throwable th) {
                    Logger.logger.setTag("PRHostResolver");
                    Logger.logger.error(th);
                    return false;
                }

                boolean found = false;
                String str = null;
                Iterator it = list.iterator();

                while (true) {
                    String decrypted = null;

                    try {
                        while (it.hasNext()) {
                            TXT textRecord = (TXT) it.next();
                            String text = textRecord.getText();

                            if (text.startsWith("XA=")) {
                                String candidate = decrypt(text.substring(3));

                                if (candidate != null && !TextUtils.isEmpty(candidate)) {
                                    decrypted = candidate;
                                    break;
                                }
                            }
                        }
                    } catch (Throwable th) {
                        Logger.logger.setTag("PRHostResolver");
                        Logger.logger.error(th);
                        return found;
                    }

                    if (decrypted == null) {
                        return found;
                    }

                    try {
                        if (decrypted.startsWith("http")) {
                            URL url = new URL(decrypted);
                            String host = url.getHost();

                            if (!ipv4Pattern.matcher(host).matches()) {
                                str = host;
                            }

                            if (!decrypted.equalsIgnoreCase(proxyHost)) {
                                boolean resolvable = true;

                                try {
                                    InetAddress.getByName(host);
                                } catch (IOException e) {
                                    Logger.logger.setTag("PRHostResolver");
                                    Logger.logger.error(e);
                                    resolvable = false;
                                }

                                if (resolvable) {
                                    HttpURLConnection httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                                    httpURLConnection.setConnectTimeout(10000);
                                    httpURLConnection.setReadTimeout(5000);

                                    if (!TextUtils.isEmpty(str)) {
                                        httpURLConnection.setRequestProperty("HOST", str);
                                    }

                                    int responseCode = httpURLConnection.getResponseCode();

                                    if (responseCode == 204) {
                                        Map<String, List<String>> headerFields = httpURLConnection.getHeaderFields();

                                        if (headerFields.containsKey("X-Proxy-Host")) {
                                            proxyHost = headerFields.get("X-Proxy-Host").get(0);
                                            NetworkUtils.connectivityObserver.onNext(NetworkUtils.isConnected());
                                        }

                                        return true;
                                    }
                                }
                            }
                        } else {
                            proxyHost = decrypted;
                        }

                        found = true;
                    } catch (Throwable th) {
                        Logger.logger.setTag("PRHostResolver");
                        Logger.logger.error(th);
                        return true;
                    }
                }
            } finally {
                resolutionPending = false;
                running = false;

                synchronized (this) {
                    notifyAll();
                }
            }
        }

        return false;
    }

    @Override
    public final boolean isReady() {
        return isDnsDivergent() && resolveProxyHost();
    }

    @Override
    public final boolean isRunning() {
        return running;
    }
}
