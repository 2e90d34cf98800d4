/*
 * Downloads an RSS document from a fixed address, parses it with DOM and walks every item element,
 * reading the text of its title and description children into local variables. A parser or I/O
 * failure is printed and ends the method.
 */
package com.alvalix.amphora;

import java.io.IOException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class RssFeedReader {

	
	RssFeedReader(){
		
	}
	
	public final void loadFeed(){
	
	String title = "";
	String description = "";

	URL url = null;

	try {
	url = new URL("http://www.winery-news.example/feed.rss");
	} catch (Exception ex) { ex.printStackTrace(); }

	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	DocumentBuilder builder = null;

	try {
	// Keep the parser from resolving external entities and DTDs
	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	builder = factory.newDocumentBuilder();
	} catch (ParserConfigurationException ex) {
	ex.printStackTrace(); 
	return;
	}

	Document xmldoc = null;

	try {
	// openStream fetches over the network on the calling thread, so this call blocks until the
	// feed is read or fails.
	xmldoc = builder.parse(url.openStream());
	} catch (IOException ex) {
	ex.printStackTrace(); 
	return;
	} catch (SAXException sax) {
	sax.printStackTrace(); 
	return;
	}

	Element feed = xmldoc.getDocumentElement();

	// getElementsByTagName searches all descendants, so nested item elements are found too, in
	// document order.
	NodeList items = feed.getElementsByTagName("item");

	for (int i = 0; i < items.getLength(); i++) {
	Node item = items.item(i);

	NodeList info = item.getChildNodes();

	for (int j = 0; j < info.getLength(); j++) {
	Node data = info.item(j);

	if (data instanceof Element) {
		String elementName = data.getNodeName();
		String elementValue = null;
	
	// Only the first child is read, cast to Text and trimmed. Each later item overwrites the
	// values taken from the one before.
	if (data.getFirstChild() != null) {
		Text nodeValue = (Text)data.getFirstChild(); 
		elementValue = nodeValue.getData().trim();

		if (elementName.equals("title")) {
			title = elementValue;
		}
		else if (elementName.equals("description")) {
			description = elementValue;
		}
		else if (elementName.equals("date")) {
		}
	}
		}
		}
	}

	}

	}
