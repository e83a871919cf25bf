/*
 * Runs one or more Commands on an AsyncTask background thread: each is sent as an HTTP request
 * through NetUtil together with the ai string, the whole XML reply is read, and the root's
 * children are turned into nested HashMaps by parseNodes. When a multi-listener is set, every map
 * is stored in results and delivered as one batch in onPostExecute. Otherwise each map is
 * published as an AsyncResult and handed to the single listener on the UI thread in
 * onProgressUpdate. A RES_CODE above 9000 or any exception stops the loop, and doInBackground
 * returns an error text that onPostExecute passes to onError.
 */
package com.valmefen.book.nbook.service;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.valmefen.book.nbook.model.AsyncResult;
import com.valmefen.book.nbook.utility.DataConverter;
import com.valmefen.book.nbook.utility.NetUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Type arguments: Commands go in, AsyncResult items are progress, and the String result is null on
 * success or an error message otherwise.
 */
public class AsyncSimple extends AsyncTask<Command, AsyncResult, String> {
    /**
     * Callback used when no multi-listener is set; onComplete runs once per command, with cnt
     * holding that command's index.
     */
    public interface AsyncListener {
        public void onComplete( int cnt, HashMap< String, Object> result );
        public void onError( String result);
    }
    /**
     * Batch callback that receives one map per command, in command order.
     */
    public interface AsyscMultiListenrt {
        public void onComplete(HashMap< String, Object>[] results );
        public void onError( String result);
    }

    /**
     * Allocated only in batch mode, with one slot per command; slots after a failing command are
     * never filled.
     */
    HashMap<String, Object>[] results;

    AsyncListener listener;
    AsyscMultiListenrt multiListener;

    /**
     * Identification string sent both inside each command's parameters and as a separate argument
     * to NetUtil.httpRequest.
     */
    String ai = "";
    private String errorMsg;
	/**
	 * Nesting level passed to insertLog; parseNodes raises it on entry and lowers it on exit, and
	 * doInBackground resets it before each command.
	 */
	int depth = 0;

    public AsyncSimple(String a){
        ai = a;
    }

	// Logging is disabled.
	private void insertLog(int depth, String value){
	}
    /**
     * Maps each element name to a value chosen from its first child only: text or CDATA gives the
     * string, an element recurses into a nested map, and no child gives null. Text nodes that sit
     * directly in the list are skipped. Example: <A><B>1</B></A> yields {A={B=1}}.
     */
    private HashMap<String, Object> parseNodes(NodeList nodes) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
		depth++;
        for(int nodeIndex = 0, curSize = nodes.getLength(); nodeIndex < curSize; nodeIndex++) {
            Node node = nodes.item(nodeIndex);
			String name = node.getNodeName();

            if(node.getNodeType() == Node.ELEMENT_NODE) {
				Node subNode = node.getFirstChild();
				if ( subNode != null ){
					if(subNode.getNodeType() == Node.TEXT_NODE) {
						insertLog(depth,  name + "  : " + subNode.getNodeValue());
						properties.put(name, subNode.getNodeValue());
					} else if(subNode.getNodeType() == Node.ELEMENT_NODE) {
						insertLog(depth, name);
						HashMap<String, Object> sub = parseNodes(node.getChildNodes());
						Object obj = properties.get(name);
						ArrayList< HashMap<String, Object>> arr = null;
						if (obj == null ){
							properties.put(name, sub);
						}
						else {
							// Repeated element names are collected into a list
							String type = DataConverter.getType(obj);
							// Example: three <row> siblings give row=[map1, map2, map3]; the
							// second converts the stored map into a two-item list and the third is
							// appended to it. Only element-valued entries are merged this way; a
							// repeated text-valued name overwrites the earlier string.
							if ( type.equals("HashMap")){
								arr = new ArrayList<>();
								arr.add((HashMap)obj);
								arr.add(sub);
							}else if (type.equals("ArrayList")){
								arr =(ArrayList)obj;
								arr.add(sub);
							}

							properties.put(name,arr);
						}

					}
					else if ( subNode.getNodeType() == Node.CDATA_SECTION_NODE) {
						properties.put(name, subNode.getNodeValue());
						insertLog(depth, name + "  : " + subNode.getNodeValue());
					}else {
						insertLog(depth, name+  " SUB NODE is NULL" + subNode.getNodeType());
					}
				}
				else {
					// An empty element such as <X/> stays in the map as a key with a null value.
					properties.put(name, null);
					insertLog(depth, name + " : null");
				}
            }
            else if ( node.getNodeType() == Node.TEXT_NODE){
				insertLog(depth, name + " :" + node.getNodeValue());
            }
        }
		depth--;
		return properties;
    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Walks backwards so that removing a child does not shift the indexes still to be visited.
     * parseNodes inspects only the first child, so leading whitespace text would otherwise hide
     * nested elements.
     */
    public void removeWhitespaceNodes(Element e) {
        NodeList children = e.getChildNodes();
        for (int i = children.getLength() - 1; i >= 0; i--) {
            Node child = children.item(i);
            if (child instanceof Text && ((Text) child).getData().trim().length() == 0) {
                e.removeChild(child);
            }
            else if (child instanceof Element) {
                removeWhitespaceNodes((Element) child);
            }
        }
    }



    public void setAsyncListener(AsyncListener listener){
        this.listener = listener;
    }
    /**
     * doInBackground checks multiListener to choose batch or per-command delivery, so it has to be
     * set before execute.
     */
    public void setAsyncMultiListener(AsyscMultiListenrt listener){
        this.multiListener = listener;
    }
    @Override
    protected String doInBackground(Command... cmd) {
        int r_code = 0;
        String r_mesg = "";
        int cnt = cmd.length;
        HashMap<String, Object> properties = null;

        try {
            if (multiListener != null) {
                // One slot per command, filled in index order.
                results = new HashMap[cnt];
            }

            for (int i = 0; i < cnt; i++){
				// Each command parses its own document, so logging depth starts from zero.
				depth = 0;
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setIgnoringElementContentWhitespace(true);
                dbf.setIgnoringComments(true);

                DocumentBuilder db = dbf.newDocumentBuilder();

                // Method, URL and the parameter string built from the command and ai decide the
                // request.
                InputStream response = NetUtil.httpRequest(cmd[i].method, cmd[i].url, cmd[i].getParam(ai), ai);

                ByteArrayOutputStream contentBuffer = new ByteArrayOutputStream();
                int nReadBytes = 0;
                byte[] tempBuffer = new byte[4096];
                // Reads the whole response into memory before parsing.
                while ( (nReadBytes = response.read(tempBuffer) ) != -1){
                    contentBuffer.write(tempBuffer, 0, nReadBytes);
                }
                // The buffered bytes are decoded with the platform default charset and re-encoded
                // as UTF-8 for the parser.
                InputStream in = new ByteArrayInputStream(new String(contentBuffer.toByteArray()).getBytes("UTF-8"));
                Document doc = db.parse(in);

                Element root = doc.getDocumentElement();
                // Must run before parseNodes, whose first-child rule depends on whitespace nodes
                // being gone.
                this.removeWhitespaceNodes(root);

                properties = parseNodes(root.getChildNodes());
                // Result codes above 9000 are server-side errors carrying a message
                if (DataConverter.getIntData(properties.get("RES_CODE")) > 9000) {
                    r_code = DataConverter.getIntData(properties.get("RES_CODE"));
                    r_mesg = DataConverter.getData(properties.get("RES_MESSAGE"));
                    NetUtil.closeConnection();
                    // The empty exception only jumps to the catch block, where r_code above 9000
                    // makes the server's RES_MESSAGE the return value.
                    throw new Exception("");
                }

                if (multiListener != null) {
                    results[i] = properties;
                }
                else {
                    AsyncResult ar = new AsyncResult();
                    ar.cnt = i;
                    ar.data = properties;
                    // Delivered to onProgressUpdate on the UI thread.
                    this.publishProgress(ar);
                }
            }

        }
        catch (Exception e) {
            String t = e.toString();
            NetUtil.closeConnection();
            // Example: RES_CODE 9001 returns its RES_MESSAGE unchanged, while a parse failure
            // leaves r_code at 0 and falls through to the fixed messages below.
            if (r_code > 9000) {
                return r_mesg;
            }else {
                e.printStackTrace();
            }

            // An exception whose text contains the network-connection message returns that
            // message; every other failure returns the generic retry message.
            if (TextUtils.indexOf(t, "네트웍 연결이 원활하지 않습니다.") > 0) {
                return "네트웍 연결이 원활하지 않습니다.";
            }else {
                return "데이터 조회에 실패하였습니다.\n다시 시도해주시기 바랍니다.";
            }
        }

        NetUtil.closeConnection();
        // Null tells onPostExecute that all commands succeeded.
        return null;
    }

    @Override
    protected void onPostExecute(String errorMsg) {
        super.onPostExecute(errorMsg);

		// In single-listener mode the listener has to be set for an error to be reported.
		if(errorMsg != null) {
			if(multiListener != null) {
				multiListener.onError(errorMsg);
			}
			else {
				listener.onError(errorMsg);
			}
		}

		// In batch mode onComplete runs whenever a multi-listener is set, after onError as well,
		// with unfilled slots left null.
		if ( multiListener != null ){

			multiListener.onComplete ( ( results ) );
		}

    }

    @Override
    protected void onProgressUpdate(AsyncResult... result) {
		// publishProgress is called with a single item each time, so only the first element is
		// read.
		if ( listener != null ) {
            listener.onComplete(result[0].cnt, result[0].data);
        }
        return;
    }

}
