/*
 * Stand-in for the bank's SOAP image service (RichChannelService/Process), which can't be had:
 * keeps the cheque images that the camera uploads (AddDepositImageRequest) and answers them to
 * the cheque viewer (GetDepositImageRequest), both as SoapRequest.buildSoapMessage writes them.
 * Start it with: java stubs/com/lorvario/soapservice/SoapImageService.java PORT
 */
package com.lorvario.soapservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SoapImageService implements HttpHandler {
	private static final String ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String SERVICE_NS = "http://soap-service.example/RichChannelService/ServiceContracts/2009/08";
	private static final String DATA_NS = "http://soap-service.example/RichChannelService/DataContracts/2009/08";

	/** The uploaded images by deposit (the session they were uploaded under) and side. */
	private final Map<String, String[]> images = new ConcurrentHashMap<String, String[]>();
	private final AtomicInteger lastImageId = new AtomicInteger();

	/** Starts the service on the loopback address; port 0 takes a free port (see getAddress().getPort()). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new SoapImageService());
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("SOAP image service at http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		byte[] requestBody;
		try (InputStream in = exchange.getRequestBody()) {
			requestBody = in.readAllBytes();
		}

		int status = 200;
		String answer;
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				throw new IllegalArgumentException("only POST is served");
			}
			answer = process(requestBody);
		} catch (Exception e) {
			status = 500;
			answer = "<s:Fault><faultcode>s:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
					+ "</faultstring></s:Fault>";
		}

		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + ENVELOPE_NS + "\"><s:Body>"
				+ answer + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String process(byte[] requestBody) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(requestBody));

		Element request = null;
		NodeList all = document.getElementsByTagNameNS(DATA_NS, "*");
		for (int i = 0; i < all.getLength() && request == null; i++) {
			if (all.item(i).getLocalName().endsWith("Request")) {
				request = (Element) all.item(i);
			}
		}
		if (request == null) {
			throw new IllegalArgumentException("no request in the envelope");
		}

		String sessionId = required(request, "SessionID");
		String side = required(request, "ChequeSide");
		if (!"Front".equals(side) && !"Back".equals(side)) {
			throw new IllegalArgumentException("ChequeSide must be Front or Back");
		}

		StringBuilder result = new StringBuilder();
		if ("AddDepositImageRequest".equals(request.getLocalName())) {
			byte[] image = Base64.getMimeDecoder().decode(required(request, "ImageData"));
			if (image.length == 0) {
				throw new IllegalArgumentException("ImageData is empty");
			}
			String imageId = String.valueOf(lastImageId.incrementAndGet());
			images.put(sessionId + "/" + side, new String[] { imageId, Base64.getEncoder().encodeToString(image) });
			appendElement(result, "Result", "Accepted");
			appendElement(result, "ResultText", side + " image " + imageId + " stored");
			appendElement(result, "SessionID", sessionId);
			appendElement(result, "ImageID", imageId);
		} else if ("GetDepositImageRequest".equals(request.getLocalName())) {
			String depositId = required(request, "DepositId");
			String[] image = images.get(depositId + "/" + side);
			if (image == null) {
				appendElement(result, "Result", "NotFound");
				appendElement(result, "ResultText", "no " + side + " image for deposit " + depositId);
				appendElement(result, "SessionID", sessionId);
			} else {
				appendElement(result, "Result", "Success");
				appendElement(result, "ResultText", side + " image " + image[0]);
				appendElement(result, "SessionID", sessionId);
				appendElement(result, "ImageID", image[0]);
				appendElement(result, "ImageData", image[1]);
			}
		} else {
			throw new IllegalArgumentException("unknown request " + request.getLocalName());
		}

		return "<ProcessResponse xmlns=\"" + SERVICE_NS + "\"><ProcessResult xmlns:a=\"" + DATA_NS + "\">" + result
				+ "</ProcessResult></ProcessResponse>";
	}

	private static String required(Element request, String name) {
		NodeList found = request.getElementsByTagNameNS(DATA_NS, name);
		String text = found.getLength() == 0 ? "" : found.item(0).getTextContent().trim();
		if (text.isEmpty() || "null".equals(text)) {
			throw new IllegalArgumentException(name + " is missing");
		}
		return text;
	}

	private static void appendElement(StringBuilder output, String name, String value) {
		output.append("<a:").append(name).append('>').append(escape(value)).append("</a:").append(name).append('>');
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
