package com.ralnoro.workflow.studio;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.apache.log4j.Logger;

/**
 * Keeps track of the files which have recently been accessed. The list of recently accessed files
 * containes absolute file paths. Duplicate entries are ignored, but can be moved to the top of the
 * list. The number of recently accessed files can be set through the constructor.
 */
public class FileHistoryManager
{

	private static Logger logger = Logger.getLogger(FileHistoryManager.class);
	/**
	 * The constructor always overwrites this default.
	 */
	protected int _capacity = 4; //default number of items in recent files list
	private int _curItemCount = 0;
	/**
	 * Index 0 is the most recent path; only the first _curItemCount slots hold valid entries.
	 */
	protected String[] _recentFilesList;

	/**
	 * Creates a new FileHistoryManager which can hold the given number of recently accessed file
	 * paths.
	 * 
	 * @param capacity the maximum number of recently accessed file paths
	 */
	public FileHistoryManager(int capacity)
	{
		_capacity = capacity;
	}

	/**
	 * Loads files history from the file. If the file cannot be loaded because of for example
	 * Exception, no data will be loaded.
	 * 
	 * @file Filename to load text data from.
	 */
	public void loadHistory(String filename)
	{
		BufferedReader buffReader = null;
		try
		{
			// Reallocated before reading, so a missing file still leaves a usable array.
			_recentFilesList = new String[_capacity];
			buffReader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF8"));
			String filepath = null;
			while (null != (filepath = buffReader.readLine()))
			{
				if (0 == filepath.trim().length()) continue;
				// The file is written oldest first, so adding lines in order leaves its last line
				// as the most recent entry.
				addToHistory(filepath);
			}
		}
		catch (FileNotFoundException e)
		{
			return;
		}
		catch (IOException e)
		{
			logger.error("Cannot read history list file '" + filename + "'");
		}
		finally
		{
			if (null != buffReader)
			{
				try
				{
					buffReader.close();
				}
				catch (IOException e)
				{
				}
				buffReader = null;
			}
		}
	}

	/**
	 * Save files history to the file. If the file cannot be created because of for example
	 * Exception, no data will be written to the file.
	 * 
	 * @file Filename to write text data to.
	 */
	public void saveHistory(String filename)
	{
		BufferedWriter buffWriter = null;
		try
		{
			buffWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), "UTF8"));
			// Writes from oldest to newest, the reverse of the in-memory order, to match the order
			// loadHistory re-adds them in.
			for (int idx = _curItemCount - 1; idx > -1; idx--)
			{
				buffWriter.write(_recentFilesList[idx] + "\n");
			}
		}
		catch (Exception e)
		{
			logger.error("Cannot write to history list file '" + filename + "'");
			return;
		}
		finally
		{
			if (null != buffWriter)
			{
				try
				{
					buffWriter.close();
				}
				catch (IOException e)
				{
				}
				buffWriter = null;
			}
		}
	}

	/**
	 * @return The list of recenty accessed files
	 */
	public String[] getRecentFilesList()
	{
		String[] noNullEntry = new String[_curItemCount];
		// Returns a trimmed copy holding only the filled slots, so callers never see null padding.
		if (0 < _curItemCount) System.arraycopy(_recentFilesList, 0, noNullEntry, 0, _curItemCount);
		return (noNullEntry);
	}

	/**
	 * Adds file path to the most recently opened paths list. If it's already in the list, then it
	 * is moved to the front of the list. If the history already contains the set capacity of
	 * elements, the last recently used element is removed from the list.
	 * 
	 * @param filepath
	 */
	public void addToHistory(String filepath)
	{
		if (0 == _curItemCount)
		{
			// The first add, including after clearHistory, allocates a fresh array of full
			// capacity.
			_recentFilesList = new String[_capacity];
		}
		else
		{
			int i, index;
			// Duplicates are matched case-insensitively, so "C:\a.xml" and "c:\A.xml" count as one
			// entry.
			index = getCommonIndex(filepath);
			if (0 == index)
			{ //already most recent one, return earlier
				return;
			}
			else if (index > 0)
			{
				//move to first position
				for (i = index; i > 0; i--)
					_recentFilesList[i] = _recentFilesList[i - 1];
				_recentFilesList[0] = filepath;
				return;
			}

			if (_curItemCount == _capacity)
			{ //already full list?
				// With a full list the oldest entry in the last slot is overwritten and so
				// dropped.
				for (i = _curItemCount - 1; i > 0; i--)
					_recentFilesList[i] = _recentFilesList[i - 1];
			}
			else
			{ //not yet full list
				for (i = _curItemCount; i > 0; i--)
					//including the last null element
					_recentFilesList[i] = _recentFilesList[i - 1];
			}
		}
		_recentFilesList[0] = filepath;
		// The count grows by one until it reaches capacity and then stays there.
		_curItemCount = (_curItemCount == _capacity) ? _capacity : _curItemCount + 1;
	}

	public boolean isEmpty()
	{
		return (0 == _curItemCount);
	}

	public void clearHistory()
	{
		_recentFilesList = null;
		_curItemCount = 0;
	}

	/**
	 * @return The absolute path to the folder of the most recently accessed file.
	 */
	public String getMostRecentDirectory()
	{
		String lastAccessedFolder = null;
		if (!isEmpty())
		{
			File file = new File(_recentFilesList[0]);
			if (file.exists() && !file.isDirectory())
			{
				// An existing file yields its parent directory.
				lastAccessedFolder = file.getParentFile().getAbsolutePath();
			}
			else
			{
				lastAccessedFolder = new String(_recentFilesList[0]);
				// For a missing path, everything up to the last separator is kept; a separator at
				// index 0 leaves the whole path unchanged.
				int index = lastAccessedFolder.lastIndexOf(File.separatorChar);
				if (index > 0)
				{
					lastAccessedFolder = lastAccessedFolder.substring(0, index);
				}
				file = new File(lastAccessedFolder);
				// Returns null unless the derived folder exists as a directory.
				if (!file.exists() || !file.isDirectory())
					lastAccessedFolder = null;
			}
		}
		return (lastAccessedFolder);
	}

	/**
	 * Search through list of recently opened files, and return the index it is found if a common
	 * path has been found
	 */
	private int getCommonIndex(String filepath)
	{
		for (int idx = 0; idx < _curItemCount; idx++)
		{
			// Used only on the filled range, so no null entries are compared.
			if (_recentFilesList[idx].equalsIgnoreCase(filepath)) return (idx);
		}
		return (-1);
	}

	/**
	 * @param index Index of the recently used file path which should be returned.
	 * @return The recently used file path which is stored at specified index. If the index is not
	 *         valid, null is returned.
	 */
	public String getFilePath(int index)
	{
		if (index >= 0 && index < _curItemCount)
		{
			return (_recentFilesList[index]);
		}
		return (null);
	}

}
