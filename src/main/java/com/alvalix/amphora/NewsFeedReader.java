/*
 * Downloads an RSS feed from a fixed address and parses it into a DOM with external entities and
 * DTD loading turned off. It then walks the child elements of each item element, reading the
 * trimmed text of title and description into a local string. Any configuration, network or parse
 * failure prints a stack trace and ends the call without throwing.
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

public class NewsFeedReader {

	NewsFeedReader() {
	}

	public final void fetchNews() {
		String newsItem = "";
		String dateItem = "";

		URL url = null;
		try {
			url = new URL("http://news.example/feed.rss");
		} catch (Exception e) {
			e.printStackTrace();
		}

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document doc = null;

		try {
			// the feed is remote, so external entities and DTDs are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return;
		}

		try {
			doc = builder.parse(url.openStream());
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} catch (SAXException e) {
			e.printStackTrace();
			return;
		}

		// getElementsByTagName matches item elements at any depth below the root, in document
		// order.
		NodeList items = doc.getDocumentElement().getElementsByTagName("item");

		for (int i = 0; i < items.getLength(); i++) {
			NodeList children = items.item(i).getChildNodes();
			for (int j = 0; j < children.getLength(); j++) {
				Node node = children.item(j);
				if (node instanceof Element) {
					String nodeName = node.getNodeName();
					String value = null;
					// Only the first child is read, and it is cast to a text node; an empty
					// element leaves value null.
					if (node.getFirstChild() != null)
						value = ((Text) node.getFirstChild()).getData().trim();
					if (nodeName.equals("title"))
						newsItem = value;
					else if (nodeName.equals("description"))
						newsItem = value;
					else if (nodeName.equals("date")) {
					}
				}
			}
		}
	}
}
