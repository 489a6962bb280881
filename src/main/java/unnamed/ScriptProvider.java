/*
 * Holds the per-account configuration set through the setters and turns it into JavaScript.
 * getScript() reads the fields on each call, so the setters must run before it or before fetch().
 * It joins the shared bridge code, a cfg object and one chain-specific block inside a
 * self-invoking function. fetch() downloads an HTML page and inserts that script into it for the
 * web view.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The web3 provider injected into DApp pages for the current account: window.ethereum / window.web3 (Ethereum and
 * QuarkChain) or window.tronWeb (TRON, limit 195). Accounts and chain id are answered from the config, signing
 * requests go to the window.qpocket bridge (SignCallbackJSInterface, TrxJsInterface), which answers with
 * onSignSuccessful(id, result) or onSignError(id, error); any other call is sent to the RPC endpoint.
 */
public class ScriptProvider {
    /**
     * Shared by every fetch(). Both the connect and the read timeouts are 10 seconds.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS).build();
    /**
     * The flag makes a second injection into the same page a no-op. bridge() gives each native
     * call an increasing id and parks its resolve and reject in pending. settle() removes the
     * entry first, so a repeated or unknown id is ignored. str() maps undefined and null to ''.
     */
    private static final String COMMON = "if(window.qpocketInjected)return;window.qpocketInjected=true;"
            + "var pending={},nextId=1;"
            + "function bridge(call){return new Promise(function(resolve,reject){var id=nextId++;"
            + "pending[id]={resolve:resolve,reject:reject};call(id);});}"
            + "function settle(id,ok,value){var p=pending[id];if(!p)return;delete pending[id];"
            + "if(ok)p.resolve(value);else p.reject(new Error(value));}"
            + "window.onSignError=function(id,error){settle(id,false,error);};"
            + "function str(v){return v===undefined||v===null?'':String(v);}";
    /**
     * Account and chain queries are answered from cfg without the network; e.g. chainId 1 gives
     * eth_chainId '0x1' and net_version '1'. Signing methods go through the bridge. Everything
     * else is POSTed as JSON-RPC to cfg.rpcUrl and rejects when the reply has an error. rpc ids
     * come from the same counter as bridge ids. Synchronous send() answers only eth_accounts; any
     * other method gets result null.
     */
    private static final String ETH = "window.onSignSuccessful=function(id,result){settle(id,true,result);};"
            + "function rpc(method,params){return fetch(cfg.rpcUrl,{method:'POST',headers:{'Content-Type':'application/json'},"
            + "body:JSON.stringify({jsonrpc:'2.0',id:nextId++,method:method,params:params||[]})})"
            + ".then(function(r){return r.json();}).then(function(j){if(j.error)throw new Error(j.error.message);return j.result;});}"
            + "function request(args){var m=args.method,p=args.params||[];switch(m){"
            + "case 'eth_requestAccounts':case 'eth_accounts':return Promise.resolve([cfg.address]);"
            + "case 'eth_coinbase':return Promise.resolve(cfg.address);"
            + "case 'eth_chainId':return Promise.resolve('0x'+cfg.chainId.toString(16));"
            + "case 'net_version':return Promise.resolve(String(cfg.chainId));"
            + "case 'eth_sendTransaction':var t=p[0]||{};return bridge(function(id){qpocket.signTransaction(id,str(t.to),"
            + "str(t.value),str(t.nonce),str(t.gas||t.gasLimit),str(t.gasPrice),str(t.data),str(t.gasTokenId));});"
            + "case 'eth_sign':return bridge(function(id){qpocket.signMessage(id,str(p[1]));});"
            + "case 'personal_sign':return bridge(function(id){qpocket.signPersonalMessage(id,str(p[0]));});"
            + "case 'eth_signTypedData':var d=Array.isArray(p[0])?p[0]:p[1];"
            + "return bridge(function(id){qpocket.signTypedMessage(id,JSON.stringify(d));});"
            + "default:return rpc(m,p);}}"
            + "var provider={isQPocket:true,chainId:'0x'+cfg.chainId.toString(16),networkVersion:String(cfg.chainId),"
            + "selectedAddress:cfg.address,request:request,"
            + "enable:function(){return request({method:'eth_requestAccounts'});},"
            + "sendAsync:function(payload,cb){request(payload).then(function(r){cb(null,{id:payload.id,jsonrpc:'2.0',result:r});},"
            + "function(e){cb(e);});},"
            + "send:function(a,b){if(typeof a==='string')return request({method:a,params:b});"
            + "if(typeof b==='function')return provider.sendAsync(a,b);"
            + "return {id:a.id,jsonrpc:'2.0',result:a.method==='eth_accounts'?[cfg.address]:null};},"
            + "on:function(){return provider;},removeListener:function(){return provider;}};"
            + "window.ethereum=provider;window.web3={currentProvider:provider,eth:{defaultAccount:cfg.address,accounts:[cfg.address]}};";
    /**
     * A signing result of 'cancelled' rejects the promise instead of resolving it. post() appends
     * the path straight onto cfg.rpcUrl with no separator. getBalance resolves to 0 when the
     * account reply has no balance.
     */
    private static final String TRX = "window.onSignSuccessful=function(id,result){settle(id,result!=='cancelled',result);};"
            + "function post(path,body){return fetch(cfg.rpcUrl+path,{method:'POST',body:JSON.stringify(body||{})})"
            + ".then(function(r){return r.json();});}"
            + "var trx={sign:function(tx){return bridge(function(id){qpocket.sign(id,typeof tx==='string'?tx:JSON.stringify(tx));});},"
            + "signMessageV2:function(m){return bridge(function(id){qpocket.signMessageV2(id,str(m));});},"
            + "sendRawTransaction:function(signed){return post('broadcasttransaction',signed);},"
            + "getAccount:function(a){return post('getaccount',{address:a||cfg.address,visible:true});},"
            + "getBalance:function(a){return trx.getAccount(a).then(function(r){return r.balance||0;});}};"
            + "window.tronWeb={ready:true,defaultAddress:{base58:cfg.address},fullNode:{host:cfg.rpcUrl},trx:trx};"
            + "window.tronLink={ready:true,tronWeb:window.tronWeb,request:function(){return Promise.resolve({code:200});}};";

    private final Context context;
    /**
     * Becomes cfg.chainId, inserted as a raw number.
     */
    private int networkId;
    private String endpoint;
    /**
     * Only 195 is tested, to choose the TRON block; every other value gets the Ethereum-style
     * block.
     */
    private int limit;
    private String address;

    public ScriptProvider(Context context) {
        // Keeps the application context, so this object does not hold on to a shorter-lived one.
        this.context = context.getApplicationContext();
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    /** The coin type of the account: 195 TRON, 99999999 QuarkChain, otherwise Ethereum. */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /** The provider as a script to evaluate in the page. */
    public String getScript(Context context) {
        Gson gson = new Gson();
        // Gson turns the strings into quoted, escaped JavaScript literals, and null becomes an
        // empty string; e.g. networkId 1 with a null endpoint gives var
        // cfg={chainId:1,rpcUrl:"",address:...}.
        String cfg = "var cfg={chainId:" + networkId + ",rpcUrl:" + gson.toJson(endpoint == null ? "" : endpoint)
                + ",address:" + gson.toJson(address == null ? "" : address) + "};";
        // COMMON and cfg come before the chain block because that block reads cfg while it builds
        // its objects.
        return "(function(){" + COMMON + cfg + (limit == 195 ? TRX : ETH) + "})();";
    }

    /**
     * Fetches a page for the web view and puts the provider at the start of its head, so it runs before the
     * page's own scripts. Anything but an HTML page comes back failed.
     */
    public CachedResource fetch(String url, String userAgent) throws IOException {
        Request request = new Request.Builder().url(NetworkConfig.url(url)).header("User-Agent", userAgent).build();
        CachedResource resource = new CachedResource();
        // try-with-resources closes the response on both the failed return and the normal one.
        try (Response response = CLIENT.newCall(request).execute()) {
            MediaType type = response.body() != null ? response.body().contentType() : null;
            // A missing content type is treated as HTML in UTF-8; e.g. 'text/html;
            // charset=ISO-8859-1' gives mimeType text/html and encoding ISO-8859-1.
            resource.mimeType = type == null ? "text/html" : type.type() + "/" + type.subtype();
            resource.encoding = type == null || type.charset() == null ? "utf-8" : type.charset().name();
            if (!response.isSuccessful() || !"text/html".equals(resource.mimeType)) {
                resource.failed = true;
                return resource;
            }
            String html = response.body().string();
            String tag = "<script>" + getScript(context) + "</script>";
            int head = html.toLowerCase(Locale.ROOT).indexOf("<head");
            // The insertion point is just past the '>' that closes the head tag. With no head tag,
            // or no '>' after it, the index is -1 and at becomes 0, so the script goes at the very
            // start.
            int at = head < 0 ? 0 : html.indexOf('>', head) + 1;
            resource.data = html.substring(0, at) + tag + html.substring(at);
        }
        return resource;
    }
}
