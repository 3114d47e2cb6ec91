/*
 * Parses XML from an input stream with DOM into three shapes: a map from each category's key to
 * its item texts, a list of maps holding id, name and native per code element, and a list of Code
 * objects holding id, detail and msg. Each method builds its own DocumentBuilder, walks the
 * matching elements under the root, and reads only element children. Each child's text is taken
 * from its first child node. Exceptions are printed, and whatever was collected up to that point
 * is returned. readXML also keeps a non-empty result from a parse that finished without an
 * exception in a static field, and returns it on later calls.
 */
package com.callato.caibeitv.utils;

import com.callato.caibeitv.entity.Code;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** 
 * 解析xml文件
 */  
public class DomXMLReader{  
	
	/**
	 * Holds the result of readXML. It is null until a parse finishes without an exception.
	 */
	private static List<Code> backupListCode;
	
	/** 获取反馈选项*/
	public static  Map<String, List<String>> readFeedbackXML(InputStream inputStream){
		// Result map. A category with no key element, or with an empty key text, is left out. When
		// two categories share a key, the later one overwrites the earlier.
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		
		//建立document工厂
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
	    
	    try {  
            DocumentBuilder builder = factory.newDocumentBuilder();  
            //解析
            Document doc = builder.parse(inputStream);  
            
            Element rootElement = doc.getDocumentElement();  
            
            // getElementsByTagName matches category elements at any depth below the root, in
            // document order.
            NodeList categorys = rootElement.getElementsByTagName("category"); 
            
            for (int i = 0; i < categorys.getLength(); i++) {  
            	Element categoryEle = (Element) categorys.item(i);
            	NodeList childNodes = categoryEle.getChildNodes();
            	
            	List<String> list = new ArrayList<String>();
            	// Starts empty so that a category without a key element is dropped by the length
            	// check below. If a category has several key elements, the last one wins.
            	String key = "";
            	
            	for (int j = 0; j < childNodes.getLength(); j++) {  
            		Node childNode = childNodes.item(j);
            		// Whitespace text and comment nodes between elements are skipped by this
            		// node-type check.
            		if(childNode.getNodeType() == Node.ELEMENT_NODE){
            			Element childEle=(Element) childNode;  
                        if("key".equals(childEle.getNodeName())){  
                        	// For an empty element such as an empty key, getFirstChild gives null,
                        	// so getNodeValue throws. The catch below then ends the whole parse
                        	// with the categories collected so far.
                        	key = childEle.getFirstChild().getNodeValue();
                        }
                        else if("item".equals(childEle.getNodeName())){  
                            list.add(childEle.getFirstChild().getNodeValue());  
                        }  
            		}
            	}
            	
        		if (key.length() > 0) {
        			map.put(key, list);
				}
            }  
           
            inputStream.close();
            
        } catch (Exception e) {  
            // On any parse or read failure, the map built so far is returned.
            e.printStackTrace();  
        }  
        
        return map;
	}
	
	
	/** 获取原生界面配置*/
	public static List<Map<String, Object>> readNativePageXML(InputStream inputStream){
		List<Map<String, Object>> listCode = new ArrayList<Map<String,Object>>();
		
		//建立document工厂
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
	    
	    try {  
            DocumentBuilder builder = factory.newDocumentBuilder();  
            Document doc = builder.parse(inputStream);  
            
            Element rootElement = doc.getDocumentElement();  
            
            NodeList books = rootElement.getElementsByTagName("code"); 
            
            for (int i = 0; i < books.getLength(); i++) {  
            	Map<String, Object> map = new HashMap<String, Object>();

                Element element = (Element) books.item(i);
                
                // DOM getAttribute gives an empty string when the id attribute is absent.
                map.put("id", element.getAttribute("id"));
                
                NodeList childNodes = element.getChildNodes();
                for (int j = 0; j < childNodes.getLength(); j++) {  
                    Node childNode = childNodes.item(j);
                    if(childNode.getNodeType() == Node.ELEMENT_NODE){
                        Element childElement = (Element) childNode;  
                        if("name".equals(childElement.getNodeName())){ 
                        	map.put("name", childElement.getFirstChild().getNodeValue());  
                        }
                        else if("native".equals(childElement.getNodeName())){  
                        	map.put("native", childElement.getFirstChild().getNodeValue()); 
                        }  
                    }  
                }  
                
                // Every code element adds a map, even when name or native is missing; those keys
                // are then simply absent from the map.
                listCode.add(map);
            }  
           
            inputStream.close();
            
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        
        return listCode;
	}
	
	public static List<Code>  readXML(InputStream inputStream){
		
		// Once a non-empty list is stored, the passed stream is not read at all.
		if (backupListCode != null && backupListCode.size() > 0) {
			return backupListCode;
		}
		
		List<Code> listCode = new ArrayList<Code>();
		
		//建立document工厂
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
	    
	    try {  
            DocumentBuilder builder = factory.newDocumentBuilder();  
            Document doc = builder.parse(inputStream);  
            
            Element rootElement = doc.getDocumentElement();  
            //获取到根下的所有code节点  
            NodeList books = rootElement.getElementsByTagName("code");  
            
            for (int i = 0; i < books.getLength(); i++) {  
                Code code = new Code();  
                Element element = (Element) books.item(i);
                
                code.setId(element.getAttribute("id"));
                
                NodeList childNodes = element.getChildNodes();
                for (int j = 0; j < childNodes.getLength(); j++) {  
                    Node childNode = childNodes.item(j);  
                    if(childNode.getNodeType() == Node.ELEMENT_NODE){  
                        Element childElement = (Element) childNode;  
                        if("detail".equals(childElement.getNodeName())){  
                            code.setDetail(childElement.getFirstChild().getNodeValue());  
                        }  
                        else if("msg".equals(childElement.getNodeName())){  
                            code.setMsg(childElement.getFirstChild().getNodeValue());  
                        }  
                    }  
                }  
                listCode.add(code);  
            }  
            
            
            inputStream.close();
            
        } catch (Exception e) {  
            e.printStackTrace();  
            // Returns the partial list without storing it, so the next call parses again.
            return listCode;
        }  
	    
	    // Stored only after a complete parse; if non-empty it is then returned for the rest
	    // of the process.
	    backupListCode = listCode;
	    
	    return listCode;
	}
}
