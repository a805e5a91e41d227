/*
 * Exposes project data to the UI by forwarding to a ProjectRepository that it creates from the
 * Application and keeps for its lifetime; reads and inserts all go through that repository.
 */
package br.fenrivex.vcandroid.classplayer.store.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import br.fenrivex.vcandroid.classplayer.store.model.Project;
import br.fenrivex.vcandroid.classplayer.store.repositories.ProjectRepository;

import java.util.List;

public class ProjectViewModel extends AndroidViewModel {
    private ProjectRepository projectRepository;
    private LiveData<List<Project>> mProjects;

    public ProjectViewModel(Application application) {
        super(application);
        this.projectRepository = new ProjectRepository(application);
        // Fetched once here, so every caller of getmLivedProjects observes the same LiveData
        // instance.
        this.mProjects = projectRepository.getmLivedProjectts();
    }

    @Override
    public <T extends Application> T getApplication() {
        return super.getApplication();
    }

    public LiveData<List<Project>> getmLivedProjects() { return mProjects; }

    /**
     * Not cached: each call asks the repository again, unlike the LiveData field.
     */
    public List<Project> getmProjects() { return projectRepository.getmProjectts(); }

    public void insert(Project project) { projectRepository.insert(project); }

    public void deleteById(Integer projectId) {  }
}
