package com.welvorix.gui.core.controller;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.gui.core.model.cadobjectmodel.CadObjectModel;
import com.welvorix.gui.core.model.selectionmodel.SelectionModel;
import com.welvorix.gui.core.model.visibilitymodel.VisibilityModel;
import com.welvorix.loader3d.core.CadTreeNode;
import com.welvorix.loader3d.core.Loader;
import com.welvorix.loader3d.core.NotSupportedException;
import com.welvorix.loader3d.core.StepLoaderProgressListener;
import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.model.StepModel;
import com.welvorix.step.parser.URLFileCache;
import com.welvorix.step.parser.util.ProgressEvent;
import com.welvorix.step.parser.util.StepParserProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.filechooser.FileFilter;

/**
 * Abstract base for all load paths. Subclasses supply the file filters, the loader and the step
 * model type. Every load fires willLoadFile, then either fileLoaded or loadFailed, and this
 * instance also receives parser progress for the progress bar.
 */
public abstract class LoadManager implements StepParserProgressListener
{
  /**
   * Null whenever no container thread is draining the queue. addLoadThread uses that null check to
   * decide whether to start a new container.
   */
  protected ArrayList<Thread> loadThreads = null;
  protected ArrayList<LoadManagerListener> listeners = new ArrayList<LoadManagerListener>();
  protected boolean useThreads = true;


  /**
   * Opens a file dialog and starts loading the selected file.
   */
  public void openLoadFileDialogAndStartLoading()
  {
    openLoadFileDialogAndStartLoading(true);
  }//openLoadFileDialogAndStartLoading


  /**
   * Returns a list with supported file filters.
   */
  public abstract List<FileFilter> getSupportedLoadFileFilters();


  /**
   * Opens a file dialog and starts loading the selected file.
   */
  public void openLoadFileDialogAndStartLoading(boolean clearModels)
  {
    try
    {
      // The dialog result goes straight to loadFile, which returns without loading when it gets
      // null. Any exception, including a missing file, is shown as an error message rather than
      // thrown.
      loadFile(Kernel.getApplicationController().openLoadFileDialog(
                      null, getSupportedLoadFileFilters()), clearModels);
    }
    catch (Exception e)
    {
      Kernel.getApplicationController().showErrorMessage("Error while loading file!", e);
    }
  }//openLoadFileDialogAndStartLoading(boolean)


  /**
   * Sets a flag to use threads.
   */
  public void setUseThreads(boolean flag)
  {
    useThreads = flag;
  }//setUseThreads


  /**
   * Returns the useThreads flag.
   */
  public boolean isUseThreads()
  {
    return useThreads;
  }//isUseThreads


  /**
   * Adds a load manager listener.
   * @param listener
   */
  public void addListener(LoadManagerListener listener)
  {
    // Duplicates are ignored, so a listener added twice is still notified only once per event.
    if (!listeners.contains(listener))
    {
      listeners.add(listener);
    }
  }//addListener

  /**
   * Removes a load manager listener.
   * @param listener
   */
  public void removeListener(LoadManagerListener listener)
  {
    listeners.remove(listener);    
  }//removeListener


  /**
   * Fires will load file event.
   * @param source
   */
  protected void fireWillLoadFile(Object source)
  {
    for (LoadManagerListener listener : listeners)
    {
      listener.willLoadFile(source);
    }
  }


  /**
   * Fires file loaded event.
   * @param source
   */
  protected void fireFileLoaded(Object source)
  {
    for (LoadManagerListener listener : listeners)
    {
      listener.fileLoaded(source);
    }
  }


  /**
   * Fires load failed event.
   * @param source
   */
  protected void fireFileLoadFailed(Object source, Throwable e)
  {
    for (LoadManagerListener listener : listeners)
    {
      listener.loadFailed(source, e);
    }
  }//fireFileLoadFailed


  /**
   * Starts load threads on a queue basis.
   * @param t
   */
  protected synchronized void addLoadThread(Thread t)
  {
    // Only the first call after the queue empties creates a container thread. Later calls just
    // append, so queued loads run one after another in submission order.
    if (loadThreads == null)
    {
      // create global container thread
      loadThreads = new ArrayList<Thread>();
      loadThreads.add(t);

      Thread containerThread = new Thread(new Runnable()
      {
        public final void run()
        {
          // Each queued thread is started and joined before the next one starts, so two queued
          // loads never parse or add nodes at the same time.
          while (true)
          {
            final Thread nextThread;
            // The queue is read, and reset to null once empty, under the lock addLoadThread holds,
            // so a load appended at that moment is never lost. Resetting to null makes the next
            // addLoadThread call start a new container thread instead of appending to a finished
            // queue.
            synchronized (LoadManager.this)
            {
              if (loadThreads.isEmpty())
              {
                loadThreads = null;
                break;
              }
              nextThread = loadThreads.get(0);
            }
            
            nextThread.start();

            try
            {
              // If the container is interrupted, the stack trace is printed and the thread is
              // still removed, so the queue moves on to the next entry.
              nextThread.join();
            }
            catch (InterruptedException e)
            {
              e.printStackTrace();
            }

            synchronized (LoadManager.this)
            {
              loadThreads.remove(nextThread);
            }
          }
        }
      });

      containerThread.start();
    }
    else
    {
      loadThreads.add(t);
    }
  }//addLoadThread


  /**
   * Creates a new loader.
   */
  protected abstract Loader createNewLoader();


  /**
   * Creates an application model node for the step model.
   * @param stepModel the step model
   * @param additionalUserData additional user data to attach
   * @param sourceFile file source (or null if not a file)
   * @return an application model node for the step model
   */
  protected ApplicationModelNode createApplicationModelNode(
          StepModel stepModel, Map<String, Object> additionalUserData, Object sourceFile)
  {
    // Selections are limited to CAD objects and STEP entity instances.
    SelectionModel selectionModel
            = new SelectionModel(new Class[] { CadObject.class, ClassInterface.class });

    Loader loader = createNewLoader();
    // Interpretation progress goes to the same progress bar as parser progress.
    loader.addProgressListener(new StepLoaderProgressListener()
    {
      public void progressActionPerformed(ProgressEvent e)
      {
        Kernel.getApplicationController().updateProgressBar(e.getCurrentState(), e.getMessage());
      }
    });
    loader.interpretModel(stepModel);
    final CadTreeNode rootCadNode = loader.getRootNode();

    ArrayList<CadObject> cadObjects = new ArrayList<CadObject>();
    // Fills cadObjects as a side effect and returns the root. The same list then backs both the
    // object model and the visibility model.
    CadObject rootCadObject = Kernel.getCadObjectLoader().loadCadObjects(rootCadNode, cadObjects);

    CadObjectModel cadObjectModel = new CadObjectModel(cadObjects, rootCadObject);
    VisibilityModel visibilityModel = new VisibilityModel(cadObjects);

    //CREATE NODE (set model name!)
    ApplicationModelNode node = new ApplicationModelNode(
            stepModel, selectionModel, visibilityModel, cadObjectModel, additionalUserData);

    // The file name becomes the model name only for File sources, and only when the caller has not
    // supplied MODEL_NAME in the user data. URL, stream and StepModel sources get no name here.
    if (sourceFile instanceof File && !node.containsUserData("MODEL_NAME"))
    {
      node.setModelName(((File)sourceFile).getName());
    }
    
    return node;
  }//createApplicationModelNode


  ///load file
  /**
   * Loads a file and clears the former models.
   * @param file the file
   * @throws FileNotFoundException if the file parameter is not null and the file could not be found
   * @throws NotSupportedException
   */
  public void loadFile(File file) throws FileNotFoundException, NotSupportedException
  {
    loadFile(file, true, null);
  }//loadFile


  /**
   * Loads a file.
   * @param file the file
   * @param clearModels indicates if the previously loaded models should be deleted
   * @throws FileNotFoundException if the file parameter is not null and the file could not be found
   * @throws NotSupportedException
   */
  public void loadFile(File file, boolean clearModels) throws FileNotFoundException, NotSupportedException
  {
    loadFile(file, clearModels, null);
  }//loadFile


  /**
   * Loads a file.
   * @param file the file
   * @param clearModels indicates if the previously loaded models should be deleted
   * @param additionalUserData additional user data to attach
   * @throws FileNotFoundException if the file parameter is not null and the file could not be found
   * @throws NotSupportedException
   */
  public void loadFile(File file, boolean clearModels, Map<String, Object> additionalUserData)
          throws FileNotFoundException, NotSupportedException
  {
    // A null file is ignored: no stream is opened and no listener is notified.
    if (file == null)
    {
      return;
    }

    String fileName = file.getName().toLowerCase();

    // The name is lower-cased first, so "ZIP" and "zip" both select the zip path. Every other name
    // is parsed as STEP.
    if (fileName.endsWith("zip"))
    {
      // The stream is opened on the calling thread, so a missing file throws FileNotFoundException
      // to the caller before anything is queued or any listener fires.
      loadZip(new FileInputStream(file), clearModels, additionalUserData, file, useThreads);
    }
    else
    {
      loadStep(new FileInputStream(file), clearModels, additionalUserData, file, useThreads);
    }
  }//loadFile


  ///load step model
  /**
   * Loads a step model (the old stuff will be deleted).
   */
  public void loadStepModel(final StepModel stepModel)
  {
    loadStepModel(stepModel, true, null);
  }//loadStepModel


  /**
   * Loads a step model.
   * @param stepModel the step model
   * @param clearModels flag to clear the previous models
   */
  public void loadStepModel(StepModel stepModel, boolean clearModels)
  {
    loadStepModel(stepModel, clearModels, null);
  }//loadStepModel


  /**
   * Loads a step model.
   * @param stepModel the step model
   * @param clearModels flag to clear the previous models
   * @param additionalUserData additional user data
   */
  public void loadStepModel(final StepModel stepModel, final boolean clearModels,
                              final Map<String, Object> additionalUserData)
  {
    if (stepModel == null)
    {
      return;
    }

    // Same event order as loadStep, but the model is already parsed. The model itself is passed as
    // the source, so no file name is set on the node.
    Runnable r = new Runnable()
    {
      public void run()
      {
        final StepModel source = stepModel;

        try
        {
          fireWillLoadFile(source);

          // Old models are cleared only after willLoadFile has fired, so listeners see the
          // previous state at that point.
          if (clearModels)
          {
            Kernel.getApplicationController().clearModels();
          }
          
          Kernel.getApplicationModelRoot().addNode(
                  createApplicationModelNode(stepModel, additionalUserData, source));

          fireFileLoaded(source);

          Kernel.getApplicationController().updateProgressBar(0, null);
        }
        catch (Throwable e)
        {
          Kernel.getApplicationController().updateProgressBar(0, null);
          fireFileLoadFailed(source, e);
          Kernel.getApplicationController().showErrorMessage("Loading file failed!", e);
        }
      }
    };

    // The flag is read when the load is requested, not when it runs.
    if (isUseThreads())
    {
      addLoadThread(new Thread(r));
    }
    else
    {
      r.run();
    }
  }//loadStepModel


  /**
   * Loads a step file and clears the former models.
   * @param file the step file
   * @throws FileNotFoundException if the file could not be found
   */
  public void loadStepFile(File file) throws FileNotFoundException
  {
    loadStepFile(file, true, null);
  }//loadStepFile


  /**
   * Loads a step model from a step file.
   * @param file the source step file
   * @param clearModels flag to clear the previous models
   * @throws FileNotFoundException if the file could not be found
   */
  public void loadStepFile(File file, boolean clearModels) throws FileNotFoundException
  {
    loadStepFile(file, clearModels, null);
  }//loadStepFile


  /**
   * Loads a step model from a step file.
   * The file will not be copied and later on loaded again. It is directly processed.
   * @param file the source step file
   * @param clearModels flag to clear the previous models
   * @param additionalUserData additional user data
   * @throws FileNotFoundException if the file could not be found
   */
  public void loadStepFile(File file, boolean clearModels, Map<String, Object> additionalUserData)
          throws FileNotFoundException
  {
    if (file == null)
    {
      return;
    }
    
    loadStep(new FileInputStream(file), clearModels, additionalUserData, file, useThreads);
  }//loadStepFile


  /**
   * Loads a step model from a URL and clears the former models.
   * @param urlString the URL
   * @throws IOException if connection fails
   */
  public void loadStepURL(String urlString) throws IOException
  {
    loadStepURL(urlString, true, null);
  }//loadStepURL


  /**
   * Loads a step model from an URL.
   * @param urlString the URL
   * @param clearModels flag to clear the previous models
   * @throws IOException if connection fails
   */
  public void loadStepURL(String urlString, boolean clearModels) throws IOException
  {
    loadStepURL(urlString, clearModels, null);
  }//loadStepURL


  /**
   * Loads a step model from an URL.
   * @param urlString the URL
   * @param clearModels flag to clear the previous models
   * @param additionalUserData additional user data
   * @throws IOException if connection fails
   */
  public void loadStepURL(final String urlString, final boolean clearModels, final Map<String, Object> additionalUserData)
          throws IOException
  {
    if (urlString == null || urlString.length() == 0)
    {
      return;
    }

    // URL loads always go through the queue, whatever useThreads says. The inner loadStep gets
    // false, so parsing runs inside this queue entry instead of being queued behind it.
    addLoadThread(new Thread(new Runnable()
    {
      public void run() 
      {
        try
        {
          URL url = new URL(urlString);
          // The connection is opened on the load thread, so connection errors appear as an error
          // message rather than reaching the caller.
          InputStream in = url.openStream();

          loadStep(in, clearModels, additionalUserData, url, false);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          Kernel.getApplicationController().showErrorMessage("Could not load from URL!", e);
        }
      }
    }));
  }//loadStepURL


  /**
   * Loads a step model from an input steam.
   * @param in the input stream
   */
  public void loadStepInputStream(InputStream in)
  {
    // The stream itself is the source. Because it is not a File, parsing goes through URLFileCache
    // and the node gets no file name.
    loadStep(in, true, null, in, useThreads);
  }//loadStepInputStream


  /**
   * Loads a step model from an input stream.
   * @param in the input stream
   * @param clearModels flag to clear the former models
   */
  public void loadStepInputStream(InputStream in, boolean clearModels)
  {
    loadStep(in, clearModels, null, in, useThreads);
  }//loadStepInputStream


  /**
   * Loads a step model from an input stream.
   * @param in the input stream
   * @param clearModels flag to clear the former models
   * @param additionalUserData additional user data
   */
  public void loadStepInputStream(final InputStream in, final boolean clearModels,
                                  final Map<String, Object> additionalUserData)
  {
    loadStep(in, clearModels, additionalUserData, in, useThreads);
  }//loadStepInputStream


  /**
   * Create a new step model.
   */
  protected abstract StepModel createNewStepModel();


  /**
   * Loads logic generic.
   */
  protected void loadStep(final InputStream in, final boolean clearModels,
                                  final Map<String, Object> additionalUserData,
                                  final Object source, boolean useThread)
  {
    // A null stream is ignored without firing any event.
    if (in == null)
    {
      return;
    }

    Runnable r = new Runnable()
    {
      public void run()
      {
        try
        {
          fireWillLoadFile(source);

          if (clearModels)
          {
            Kernel.getApplicationController().clearModels();
          }

          final StepModel stepModel = createNewStepModel();
          stepModel.addStepParserProgressListener(LoadManager.this);

          Kernel.getApplicationController().updateProgressBar(-1, "loading...");

          // Only a FileInputStream paired with a File source is read directly from the File. Any
          // other combination is first copied into a URLFileCache.
          if (in instanceof FileInputStream && source instanceof File)
          {
            // The stream is not read here, so it is closed before the File is read.
            in.close();
            stepModel.readStepFile((File)source);
          }
          else
          {
            URLFileCache urlFileCache = new URLFileCache();

            // The download listeners are active only while the cache reads the stream. The catch
            // block stops them too, so a failure during caching does not leave them running.
            Kernel.getApplicationController().configureUrlDownloadListeners(urlFileCache);

            urlFileCache.loadStepFile(in);
           
            Kernel.getApplicationController().stopUrlDownloadListeners();

            stepModel.readStepFile(urlFileCache);
          }

          // This reset happens between parsing and node creation, because the loader then reports
          // its own progress through the listener registered in createApplicationModelNode.
          Kernel.getApplicationController().updateProgressBar(0, null);

          Kernel.getApplicationModelRoot().addNode(
                  createApplicationModelNode(stepModel, additionalUserData, source));

          fireFileLoaded(source);

          Kernel.getApplicationController().updateProgressBar(0, null);
        }
        catch (Throwable e)
        {
          Kernel.getApplicationController().stopUrlDownloadListeners();
          Kernel.getApplicationController().updateProgressBar(0, null);
          fireFileLoadFailed(source, e);
          Kernel.getApplicationController().showErrorMessage("Loading file failed!", e);
        }
      }
    };

    // When false, the whole load runs on the caller's thread and finishes before this method
    // returns.
    if (useThread)
    {
      addLoadThread(new Thread(r));
    }
    else
    {
      r.run();
    }
  }//loadStep


  /**
   * Loads a zip model file and clears the former models.
   * @param file the zip file
   * @throws FileNotFoundException if the file could not be found
   */
  public void loadZipFile(File file) throws FileNotFoundException
  {
    loadZipFile(file, true, null);
  }//loadZipFile


  /**
   * Loads a zip model file.
   * @param file the zip file
   * @param clearModels flag to clear the previous models
   * @throws FileNotFoundException if the file could not be found
   */
  public void loadZipFile(File file, boolean clearModels) throws FileNotFoundException
  {
    loadZipFile(file, clearModels, null);
  }//loadZipFile


  /**
   * Loads a zip model file.
   * @param file the zip file
   * @param clearModels flag to clear the previous models
   * @param additionalUserData additional user data
   * @throws FileNotFoundException if the file could not be found
   */
  public void loadZipFile(File file, boolean clearModels, Map<String, Object> additionalUserData)
          throws FileNotFoundException
  {
    if (file == null)
    {
      return;
    }
    
    loadZip(new FileInputStream(file), clearModels, additionalUserData, file, useThreads);
  }//loadZipFile


  /**
   * Loads a zip model from a URL and clears the former models.
   * @param urlString the URL
   * @throws IOException if connection fails
   */
  public void loadZipURL(String urlString) throws IOException
  {
    loadZipURL(urlString, true, null);
  }//loadZipURL


  /**
   * Loads a zip model from an URL.
   * @param urlString the URL
   * @param clearModels flag to clear the previous models
   * @throws IOException if connection fails
   */
  public void loadZipURL(String urlString, boolean clearModels) throws IOException
  {
    loadZipURL(urlString, clearModels, null);
  }//loadZipURL


  /**
   * Loads a zip model from an URL.
   * @param urlString the URL
   * @param clearModels flag to clear the previous models
   * @param additionalUserData additional user data
   */
  public void loadZipURL(final String urlString, final boolean clearModels,
                                final Map<String, Object> additionalUserData)
  {
    if (urlString == null || urlString.length() == 0)
    {
      return;
    }

    // Same as loadStepURL: the download and the zip read both run inside one queue entry.
    addLoadThread(new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          URL url = new URL(urlString);
          InputStream in = url.openStream();

          loadZip(in, clearModels, additionalUserData, url, false);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          Kernel.getApplicationController().showErrorMessage("Could not load from URL!", e);
        }
      }
    }));
  }//loadZipURL


  /**
   * Loads a zip model from an input steam.
   * @param in the input stream
   */
  public void loadZipInputStream(InputStream in)
  {
    loadZip(in, true, null, in, useThreads);
  }//loadZipInputStream


  /**
   * Loads a zip model from an steam.
   * @param in the input stream stream
   * @param clearModels flag to clear the previous models
   */
  public void loadZipInputStream(InputStream in, boolean clearModels)
  {
    loadZip(in, clearModels, null, in, useThreads);
  }//loadZipInputStream


  /**
   * Loads a zip model from an steam.
   * @param in the input stream stream
   * @param clearModels flag to clear the previous models
   * @param additionalUserData additional user data
   */
  public void loadZipInputStream(InputStream in, boolean clearModels, Map<String, Object> additionalUserData)
  {
    loadZip(in, clearModels, additionalUserData, in, useThreads);
  }//loadZipInputStream


  /**
   * Loads zip logic generic.
   */
  protected void loadZip(final InputStream in, final boolean clearModels,
                                final Map<String, Object> additionalUserData,
                                final Object source, boolean useThread)
  {
    if (in == null)
    {
      return;
    }

    Runnable r = new Runnable()
    {

      public void run()
      {
        try
        {
          fireWillLoadFile(source);
          
          if (clearModels)
          {
            Kernel.getApplicationController().clearModels();
          }

          final StepModel stepModel = createNewStepModel();
          stepModel.addStepParserProgressListener(LoadManager.this);

          Kernel.getApplicationController().updateProgressBar(-1, "loading...");

          URLFileCache urlFileCache = new URLFileCache();

          Kernel.getApplicationController().configureUrlDownloadListeners(urlFileCache);

          // A zip is always unpacked through URLFileCache, even when it comes from a local file.
          urlFileCache.loadZipFile(in);
          Kernel.getApplicationController().stopUrlDownloadListeners();

          stepModel.readStepFile(urlFileCache);

          Kernel.getApplicationController().updateProgressBar(0, null);
          
          Kernel.getApplicationModelRoot().addNode(
                  createApplicationModelNode(stepModel, additionalUserData, source));

          fireFileLoaded(source);

          Kernel.getApplicationController().updateProgressBar(0, null);
        }
        catch (Throwable e)
        {
          Kernel.getApplicationController().stopUrlDownloadListeners();
          Kernel.getApplicationController().updateProgressBar(0, null);
          fireFileLoadFailed(source, e);
          Kernel.getApplicationController().showErrorMessage("Loading file failed!", e);
        }
      }
    };

    if (useThread)
    {
      addLoadThread(new Thread(r));
    }
    else
    {
      r.run();
    }
  }//loadZip


  /**
   * Updates the progress bar with the state and message of a progress event.
   * @param e the progress event
   */
  public void progressActionPerformed(ProgressEvent e)
  {
    // Called for each new step model, because every load registers this instance as its parser
    // listener.
    Kernel.getApplicationController().updateProgressBar(e.getCurrentState(), e.getMessage());
  }
}
