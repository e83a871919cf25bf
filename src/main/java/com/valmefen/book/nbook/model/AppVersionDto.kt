/*
 * Acts as a SAX handler that collects the fields of an app version XML response. startElement
 * clears the text buffer and starts capture, characters appends text that may arrive in several
 * chunks, and endElement stores the buffer in the field whose name matches the tag, ignoring case.
 * If a tag repeats, the last occurrence wins, and tags matching no field are ignored.
 */
package com.valmefen.book.nbook.model

import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler

class AppVersionDto : DefaultHandler() {

    var osType: String? = null

    var osMinVersion: String? = null

    var appVersion: String? = null

    var updateCmd: String? = null

    var title: String? = null

    var message: String? = null

    var etc: String? = null

    var menuVersion: String? = null

    var resultCode: String? = null

    private var currentElement = false
    var currentValue = ""

    override fun characters(ch: CharArray?, start: Int, length: Int) {

        if (currentElement && ch != null) {
            currentValue += String(ch, start, length)
        }
    }

    /* Called at the end of each element */
    override fun endElement(uri: String?, localName: String, qName: String?) {

        // Capture stops at each closing tag, so whitespace between elements is never added; for
        // example, <title>Hi</title> sets title to "Hi".
        currentElement = false

        when {
            qName.equals("osType", ignoreCase = true) -> osType = currentValue
            qName.equals("osMinVersion", ignoreCase = true) -> osMinVersion = currentValue
            qName.equals("appVersion", ignoreCase = true) -> appVersion = currentValue
            qName.equals("updateCmd", ignoreCase = true) -> updateCmd = currentValue
            qName.equals("title", ignoreCase = true) -> title = currentValue
            qName.equals("message", ignoreCase = true) -> message = currentValue
            qName.equals("etc", ignoreCase = true) -> etc = currentValue
            qName.equals("menuVersion", ignoreCase = true) -> menuVersion = currentValue
            qName.equals("resultCode", ignoreCase = true) -> resultCode = currentValue
        }
    }

    override fun startElement(uri: String?, localName: String?, qName: String?, attributes: Attributes?) {

        currentElement = true
        // The reset at every start means a nested child's opening discards any text its parent had
        // gathered up to that point.
        currentValue = ""
    }
}
