/*
 * Reads pack and challenge definitions from XML files in the app's assets with the DOM parser.
 * loadPacks turns packs/packs.xml into Pack objects that hold a name, a description and a file
 * path. loadChallenges opens the file a given Pack names and builds its challenges and their
 * puzzles. Each puzzle is linked to its challenge, and each challenge to the pack. If the asset
 * can't be opened, a toast is shown and an empty list is returned. Parser, SAX and IO errors are
 * logged, and the entries collected before the error are returned.
 */
package com.belnobex.matching.parser;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.belnobex.matching.model.Challenge;
import com.belnobex.matching.model.Puzzle;
import com.belnobex.matching.pack.Pack;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PackLoader {

	private static final String TAG = PackLoader.class.getName();

	public static ArrayList<Pack> loadPacks(final Context context) {
		ArrayList<Pack> result = new ArrayList<>();
		InputStream in = null;
		try {
			in = context.getAssets().open("packs/packs.xml");
		} catch (IOException e) {
			Toast.makeText(context, "Error while reading Packs-File!", Toast.LENGTH_SHORT).show();
			Log.e(TAG, "Error while reading Packs-File!");
		}
		// The open failure is only caught above, so this check stops parsing when there is no
		// stream.
		if (in == null) {
			return result;
		}
		try {
			Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			// getElementsByTagName searches the whole tree, so pack elements are found at any
			// depth, in document order.
			NodeList nodes = dom.getElementsByTagName("pack");
			for (int k = 0; k < nodes.getLength(); k++) {
				Node node = nodes.item(k);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element e = (Element) node;
					NodeList name = e.getElementsByTagName("name");
					// Name, description and file each come from the first child node of the first
					// matching element, so <name>Classic</name> yields Classic.
					String packName = name.item(0).getFirstChild().getNodeValue();

					NodeList description = e.getElementsByTagName("description");
					String packDescription = description.item(0).getFirstChild().getNodeValue();

					NodeList file = e.getElementsByTagName("file");
					String packFile = file.item(0).getFirstChild().getNodeValue();

					result.add(new Pack(packName, packDescription, packFile));
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			Log.e(TAG, "Error while reading Packs-File!" + e.getMessage());
		} catch (SAXException e) {
			e.printStackTrace();
			Log.e(TAG, "Error while reading Packs-File!" + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "Error while reading Packs-File!" + e.getMessage());
		} finally {
			// Closing in finally releases the asset stream whether parsing worked or failed. Here
			// in is non-null because of the earlier return.
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static ArrayList<Challenge> loadChallenges(final Context context, final Pack pack) {
		ArrayList<Challenge> result = new ArrayList<>();
		InputStream in = null;
		try {
			in = context.getAssets().open(pack.getFile());
		} catch (IOException e) {
			Toast.makeText(context, "Error while reading Packs-File: " + pack.getFile(), Toast.LENGTH_SHORT).show();
			Log.e(TAG, "Error while reading Packs-File: " + pack.getFile());
		}
		if (in == null) {
			return result;
		}
		try {
			Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			NodeList challenges = dom.getElementsByTagName("challenge");
			for (int k = 0; k < challenges.getLength(); k++) {
				Challenge chall = new Challenge();
				chall.setPack(pack);
				String challName = ((Element) challenges.item(k)).getAttribute("name");
				chall.setName(challName);

				// Puzzles are found among this challenge element's descendants, so each puzzle
				// goes to the challenge that encloses it.
				NodeList puzzles = ((Element) challenges.item(k)).getElementsByTagName("puzzle");
				for (int ii = 0; ii < puzzles.getLength(); ii++) {
					Puzzle puzzle = new Puzzle();
					puzzle.setChallenge(chall);
					Element e = (Element) puzzles.item(ii);
					// The id attribute must parse as an integer. A NumberFormatException is not
					// caught by the blocks below and reaches the caller.
					puzzle.setId(Integer.parseInt(e.getAttribute("id")));
					NodeList size = e.getElementsByTagName("size");
					String puzzleSize = size.item(0).getFirstChild().getNodeValue();

					NodeList flows = e.getElementsByTagName("flows");
					String puzzleFlows = flows.item(0).getFirstChild().getNodeValue();

					// Size is set before the flows are parsed, and a puzzle is added to its
					// challenge only after its flows are parsed.
					puzzle.setSize(Integer.parseInt(puzzleSize));
					puzzle.parseFlows(puzzleFlows);
					chall.addPuzzle(puzzle);
				}
				// A challenge is added even when it has no puzzle elements, and then its puzzle
				// list stays null.
				result.add(chall);
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			Log.e(TAG, "Error while reading Packs-File!" + e.getMessage());
		} catch (SAXException e) {
			e.printStackTrace();
			Log.e(TAG, "Error while reading Packs-File!" + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "Error while reading Packs-File!" + e.getMessage());
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
