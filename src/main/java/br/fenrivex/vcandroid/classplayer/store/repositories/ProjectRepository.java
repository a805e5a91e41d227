package br.fenrivex.vcandroid.classplayer.store.repositories;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import br.fenrivex.vcandroid.classplayer.store.model.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the store projects for ProjectViewModel. The list lives in memory for the life of the
 * repository: insert appends a project and publishes a fresh copy of the list to the observers of
 * getmLivedProjectts. getmProjectts returns a snapshot of the same list.
 */
public class ProjectRepository {

    private final List<Project> mProjectts = new ArrayList<>();
    private final MutableLiveData<List<Project>> mLivedProjectts =
            new MutableLiveData<List<Project>>(new ArrayList<Project>());

    /**
     * The application is what an AndroidViewModel has to hand; the in-memory list needs nothing
     * from it.
     */
    public ProjectRepository(Application application) {
    }

    public LiveData<List<Project>> getmLivedProjectts() {
        return mLivedProjectts;
    }

    public List<Project> getmProjectts() {
        synchronized (mProjectts) {
            return new ArrayList<>(mProjectts);
        }
    }

    /**
     * May be called from any thread; postValue hands the new list to the main thread.
     */
    public void insert(Project project) {
        List<Project> copia;
        synchronized (mProjectts) {
            mProjectts.add(project);
            copia = new ArrayList<>(mProjectts);
        }
        mLivedProjectts.postValue(copia);
    }
}
