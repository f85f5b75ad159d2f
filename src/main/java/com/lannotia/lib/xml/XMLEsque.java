package com.lannotia.lib.xml;

public final class XMLEsque {
	
	/**
	 * Busca en una cadena la primera ocurrencia del nodo recibido como 1er parámetro para extraer
	 * el valor del mismo.
	 * 
	 * @param tag : nombre del nodo a buscar
	 * @param source : cadena donde se buscará el nodo
	 * @return 
	 * El valor del nodo, si existe. null si el nodo no existe en la cadena
	 * recibida como argumento 2 o si no contiene el tag de cierre.
	 */
	public static final String getTagValue(String tag, String source) {
		int begin = 0, end = 0;
		begin = source.indexOf("<" + tag + ">");
		if(begin == -1)
			return null;
		// Skip the opening tag: for tag "a" in "x<a>hi</a>", begin moves from 1 to 4 and the
		// closing search starts there, giving "hi".
		begin += ("<" + tag + ">").length();
		end = source.indexOf("</" + tag + ">", begin);
		if(end == -1)
			return null;
		return source.substring(begin, end);
		
	}
}
