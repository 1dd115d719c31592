/*
 * Builds one DocumentBuilder and reuses it for every parse, then answers lookups by tag name over
 * a node's descendants, trimming the text and falling back to null or 0. LoadXmlStream calls Init
 * itself when no builder exists yet, so callers may skip Init.
 */
package com.aldevel.util;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM reader for the XML answers of the learning site and the player's chapter, lecture-note and
 * playlist data. Lookups search the descendants of the given node by element name.
 */
public class zXmlParser 
{
	private DocumentBuilder m_Builder = null;
	
	public boolean Init()
	{
		try
		{
			m_Builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			m_Builder = null;
		}
		return m_Builder != null;
	}
	
	// Returns the document's root element, or null when the stream is missing or not XML.
	public Node LoadXmlStream(InputStream pIS)
	{
		// A failed Init leaves the builder null, so the next load tries to build it again.
		if(pIS == null || (m_Builder == null && !Init()))
			return null;
		
		try
		{
			return m_Builder.parse(pIS).getDocumentElement();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public NodeList FindNodeList(Node pNode, String strName)
	{
		// Only an Element can search by tag name; a Document or a text node gives null.
		if(pNode == null || !(pNode instanceof Element))
			return null;
		
		return ((Element)pNode).getElementsByTagName(strName);
	}
	
	// Text of the first element with that name, the node itself included; null when there is none.
	public String FindNodeText(Node pNode, String strName)
	{
		// The node's own name is checked first because getElementsByTagName searches descendants
		// only.
		if(pNode != null && strName.equals(pNode.getNodeName()))
			return pNode.getTextContent().trim();
		
		NodeList pList = FindNodeList(pNode, strName);
		if(pList == null || pList.getLength() <= 0)
			return null;
		
		return pList.item(0).getTextContent().trim();
	}
	
	// 0 when the element is missing or not a number.
	public int FindNodeInt(Node pNode, String strName)
	{
		try
		{
			// Integer.parseInt throws NumberFormatException for null too, which is how a missing
			// element gives 0; the text is already trimmed of spaces.
			return Integer.parseInt(FindNodeText(pNode, strName));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
